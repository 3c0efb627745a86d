/*
 * A single-line text dialog whose title, starting text and maximum length are set through chained
 * setters before show(). Confirm reads the field, closes the dialog and hands the text to the
 * listener given to the constructor. Cancel only closes it. Each setter returns this dialog, so a
 * caller can write new InputDialog(ctx, l).setTitle(t).setText(s).show().
 */
package com.renrirel.dorrerio.Dialog.InputDialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrirel.dorrerio.R;

/**
 * 单行输入对话框：确定时把输入的文字交给OnIntputListener并关闭，取消只关闭
 */
public class InputDialog extends Dialog {

    public interface OnIntputListener {
        void onResult(String text);
    }

    private TextView titleView;
    private EditText inputView;

    /**
     * The listener is fixed at construction and may be null, in which case confirm simply closes
     * the dialog.
     */
    public InputDialog(Context context, final OnIntputListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        titleView = (TextView) findViewById(R.id.dialog_input_title);
        inputView = (EditText) findViewById(R.id.dialog_input_text);
        Button btnConfirm = (Button) findViewById(R.id.dialog_input_confirm);
        Button btnCancel = (Button) findViewById(R.id.dialog_input_cancel);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is taken first and the dialog is dismissed before the listener runs, so
                // a listener that opens another dialog is not covered by this one.
                String text = inputView.getText().toString();
                dismiss();
                if (listener != null) {
                    listener.onResult(text);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the field's whole filter array with one length cap, so any filter set earlier on
     * the field is dropped.
     */
    public InputDialog setMaxLength(int maxLength) {
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    /**
     * An overload of Dialog.setTitle for String, not an override. The window title bar is turned
     * off in the constructor, so this writes into the layout's own title view.
     */
    public InputDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public InputDialog setText(String text) {
        inputView.setText(text);
        // Puts the cursor at the end of the preset text, so typing extends it; for example a
        // preset of "Door" leaves the cursor at 4.
        inputView.setSelection(inputView.getText().length());
        return this;
    }
}

/*
 * Shows a title-less dialog with one key field. Pressing sure closes it and passes the typed text
 * to the OnClick registered through setOnClick, while cancel only closes it. The listener can be
 * set after construction, but it has to be in place before the user presses sure, or the key goes
 * nowhere.
 */
package com.renrirel.dorrerio.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.renrirel.dorrerio.R;

/**
 * 视频加密的摄像头要求输入密钥时弹出，确定后把密钥交给OnClick
 */
public class EncryptKeyInputDialog extends Dialog {

    public interface OnClick {
        void onSure(String key);
    }

    private EditText keyView;
    private OnClick onClick;

    public EncryptKeyInputDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_encrypt_key_input);
        keyView = (EditText) findViewById(R.id.encrypt_key_text);
        Button btnSure = (Button) findViewById(R.id.encrypt_key_sure);
        Button btnCancel = (Button) findViewById(R.id.encrypt_key_cancel);

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before dismiss, and the callback runs only after the dialog is
                // closed. An empty field gives an empty string, not null.
                String key = keyView.getText().toString();
                dismiss();
                if (onClick != null) {
                    onClick.onSure(key);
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
     * Replaces any earlier listener. Passing null turns the sure callback off, so sure then only
     * closes the dialog.
     */
    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }
}

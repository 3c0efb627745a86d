/*
 * Builds a two-button confirmation dialog from one fixed layout. The constructor looks up the
 * title, message and both buttons once, and every setter afterwards only writes text or a click
 * listener into those views. Nothing in the class dismisses the dialog on its own.
 */
package com.renrirel.dorrerio.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renrirel.dorrerio.R;

/**
 * 通用确认对话框：标题、内容和左右两个按钮，按钮的点击交给调用者处理（包括关闭对话框）
 */
public class CommonConfirmDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private Button negativeBtn;
    private Button positiveBtn;

    public CommonConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, since Android refuses window features requested after
        // content is set; it removes the platform title bar so only the layout's own title view
        // shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_confirm);
        titleView = (TextView) findViewById(R.id.dialog_confirm_title);
        messageView = (TextView) findViewById(R.id.dialog_confirm_message);
        negativeBtn = (Button) findViewById(R.id.dialog_confirm_negative);
        positiveBtn = (Button) findViewById(R.id.dialog_confirm_positive);
    }

    /**
     * Overrides Dialog.setTitle so that a resource title lands in the layout's title view instead
     * of the removed window title.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * 左侧按钮
     */
    public void setOnNegativeButton(int textId, View.OnClickListener listener) {
        negativeBtn.setText(textId);
        negativeBtn.setOnClickListener(listener);
    }

    /**
     * 右侧按钮
     */
    public void setOnPositiveButton(int textId, View.OnClickListener listener) {
        positiveBtn.setText(textId);
        positiveBtn.setOnClickListener(listener);
    }
}

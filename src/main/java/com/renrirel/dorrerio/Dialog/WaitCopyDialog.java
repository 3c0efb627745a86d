/*
 * A countdown dialog that the back key cannot close. show() resets the count to WAIT_SECONDS and
 * starts a one-second tick on the Handler the dialog creates. When the count runs out, the dialog
 * closes itself and calls OnTimeOut. Stop() cancels the pending tick and closes the dialog without
 * calling the listener. remainSeconds is shared by show() and the tick runnable.
 */
package com.renrirel.dorrerio.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import com.renrirel.dorrerio.R;

/**
 * 复制遥控器时的等待框：倒计时提示用户按原遥控器的按键；
 * 倒计时结束时通知OnTimeOut并自行关闭，Stop()提前结束并关闭
 */
public class WaitCopyDialog extends Dialog {

    public interface OnWaitCopyListener {
        void OnTimeOut();
    }

    // 等待复制的最长时间，单位秒
    private static final int WAIT_SECONDS = 30;

    private TextView countView;
    private int remainSeconds = WAIT_SECONDS;
    /**
     * The ticks are posted to this Handler, which is created together with the dialog.
     */
    private Handler mHandler = new Handler();
    private OnWaitCopyListener mListener;

    private Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // The count is lowered before it is checked. From 30, ticks 1 to 29 show 29s down to
            // 1s, and tick 30 reaches 0, closes the dialog and notifies, about 30 seconds after
            // show().
            remainSeconds--;
            if (remainSeconds <= 0) {
                dismiss();
                if (mListener != null) {
                    mListener.OnTimeOut();
                }
                // Returns without reposting, which ends the countdown.
                return;
            }
            countView.setText(remainSeconds + "s");
            mHandler.postDelayed(this, 1000);
        }
    };

    public WaitCopyDialog(Context context, OnWaitCopyListener listener) {
        super(context);
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wait_copy);
        countView = (TextView) findViewById(R.id.wait_copy_count);
        // 等待中不能被返回键关掉，否则复制结果无人处理
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        remainSeconds = WAIT_SECONDS;
        countView.setText(remainSeconds + "s");
        // Removes any tick still pending, so calling show() again while the countdown runs does
        // not start a second, parallel countdown.
        mHandler.removeCallbacks(countDown);
        mHandler.postDelayed(countDown, 1000);
    }

    /**
     * 复制完成，停止倒计时并关闭
     */
    public void Stop() {
        // The tick is removed before dismiss, so a tick that is still pending cannot fire
        // OnTimeOut after the copy has finished.
        mHandler.removeCallbacks(countDown);
        dismiss();
    }
}

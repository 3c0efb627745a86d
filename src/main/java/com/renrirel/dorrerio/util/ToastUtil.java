/*
 * Shows one shared Toast centred on screen and hides it after a delay. Each call cancels any
 * pending hide task, then creates the Toast on first use or otherwise swaps its text, reposts the
 * hide task and shows the Toast. All methods share one Toast and one Handler, so a newer message
 * replaces the old one and restarts its countdown.
 */
package com.renrirel.dorrerio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Whichever show method runs first creates this Toast; later calls only change its text, so
     * the duration passed at creation stays for all later messages.
     */
    private static Toast mToast = null;

    /**
     * Milliseconds until hideToastTask runs for showToast and showToastLong.
     */
    private static int DURATION = 5000;

    @SuppressLint("HandlerLeak")
    private static Handler mHandler = new Handler();

    private static Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            // This task is only posted after mToast has been assigned, so mToast is non-null here.
            mToast.cancel();
        }
    };

    /**
     * 快速设置显示Toast类型,和显示多长时间
     *
     * @param context  上下文对象
     * @param text     文本
     * @param duration 显示类型 long显示长一点,short短一点
     * @param time     显示时间长短
     */
    public static void showToastConfig(Context context, String text, int duration, int time) {
        //在每次调用toast方法时将原有的hideToastTask取消,防止上次消失时间不到,此次就消失了
        mHandler.removeCallbacks(hideToastTask);

        if (mToast == null) {
            mToast = Toast.makeText(context, text, duration);
        } else {
            mToast.setText(text);
        }
        //设置任务耗时,时间到自动执行关闭
        mHandler.postDelayed(hideToastTask, time);

        //设置居中显示
        mToast.setGravity(Gravity.CENTER, 0, 0);

        mToast.show();
    }

    public static void showToast(Context context, String text) {
        //在每次调用toast方法时将原有的hideToastTask取消,防止上次消失时间不到,此次就消失了
        mHandler.removeCallbacks(hideToastTask);

        if (mToast == null) {
            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        //设置任务耗时,时间到自动执行关闭
        mHandler.postDelayed(hideToastTask, DURATION);

        //设置居中显示
        mToast.setGravity(Gravity.CENTER, 0, 0);

        mToast.show();
    }

    public static void showToastLong(Context context, String text) {
        //在每次调用toast方法时将原有的hideToastTask取消,防止上次消失时间不到,此次就消失了
        mHandler.removeCallbacks(hideToastTask);

        if (mToast == null) {
            mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            mToast.setText(text);
        }
        //设置任务耗时,时间到自动执行关闭
        mHandler.postDelayed(hideToastTask, DURATION);

        //设置居中显示
        mToast.setGravity(Gravity.CENTER, 0, 0);

        mToast.show();
    }

    public static void showToastLong(Context context, int resId) {
        // Resolves the string resource and reuses the text overload, so the same timing and reuse
        // rules apply.
        showToastLong(context, context.getResources().getString(resId));
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getResources().getString(resId));
    }
}

package com.renrirel.dorrerio.util;

import android.content.Context;

import com.renrirel.dorrerio.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The 30-second background rule for screens that track it themselves: EnterBackground (onStop)
 * notes the time, AcTimeOut (onResume) asks for fresh device data and returns to the main screen's
 * first tab when the screen was away for 30 s or more.
 */
public class AcTimeOutUtil {
    private static final long MAX_EnterBackground_TIMEOUT = 30 * 1000;

    /**
     * When the last EnterBackground ran; 0 when none is pending.
     */
    private static long EnterBackground_TimeStamp = 0;

    public static void EnterBackground(Context context) {
        // Repeated calls keep only the latest time.
        EnterBackground_TimeStamp = System.currentTimeMillis();
    }

    public static void AcTimeOut(Context context) {
        // Nothing pending, or already consumed by an earlier onResume, means nothing to do.
        if (EnterBackground_TimeStamp == 0) {
            return;
        }
        long away = System.currentTimeMillis() - EnterBackground_TimeStamp;
        // Cleared before the check, so one background period acts at most once.
        EnterBackground_TimeStamp = 0;
        // Away 29 999 ms: nothing happens; 30 000 ms or more: refresh and back to Main.
        if (away >= MAX_EnterBackground_TIMEOUT) {
            // The refresh is posted before the stack unwinds; MainActivity selects tab 0 on its
            // next onResume.
            EventBus.getDefault().post(new MessageEvent("update_device", ""));
            AppConfig.CurrentTabIndex = 0;
            ActManager.BackMainActivity();
        }
    }
}

/* Stand-in for the camera module's logger (com.mm.android.deviceaddmodule.mobilecommon.utils.LogUtil): writes to logcat. */
package com.mm.android.deviceaddmodule.mobilecommon.utils;

import android.util.Log;

public class LogUtil {

    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}

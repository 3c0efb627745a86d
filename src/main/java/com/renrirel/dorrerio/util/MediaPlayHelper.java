package com.renrirel.dorrerio.util;

import android.content.Context;

/**
 * Holds the application context for the live-video screens; set once when the camera platform is
 * started (DorreRioApplication.initLC).
 */
public class MediaPlayHelper {
    private static Context mContext;

    public static void initContext(Context context) {
        mContext = context.getApplicationContext();
    }
}

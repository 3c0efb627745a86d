package com.renrirel.dorrerio.util;

import android.content.Context;

/**
 * Called once when the camera platform is started (DorreRioApplication.initLC); the live-video
 * screens need nothing from it.
 */
public class MediaPlayHelper {

    /**
     * An empty body; the context passed is not kept.
     */
    public static void initContext(Context context) {
    }
}

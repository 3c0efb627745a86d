package com.renrirel.dorrerio.util;

import android.app.Activity;

/**
 * A static field, so it keeps the last screen set until another lock screen sets it.
 */
public class AppConstants {
    /**
     * The lock screen currently shown (set in onCreate by the lock screens).
     */
    public static Activity mActivity;
}

/* Stand-in for ThinkAndroid's TALogger (com.ta.util): logs to android.util.Log under the tag object's class name. */
package com.ta.util;

import android.util.Log;

public class TALogger {
    public static void i(Object tag, String message) {
        Log.i(tag.getClass().getSimpleName(), message);
    }
}

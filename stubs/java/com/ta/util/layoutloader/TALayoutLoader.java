/* Stand-in for ThinkAndroid's TALayoutLoader (com.ta.util.layoutloader): the app only obtains and stores the instance. */
package com.ta.util.layoutloader;

import android.content.Context;

public class TALayoutLoader implements TAILayoutLoader {
    private static TALayoutLoader instance;

    public static synchronized TAILayoutLoader getInstance(Context context) {
        if (instance == null) instance = new TALayoutLoader();
        return instance;
    }
}

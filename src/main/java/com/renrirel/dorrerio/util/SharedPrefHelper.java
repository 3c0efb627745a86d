package com.renrirel.dorrerio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one private preferences file. init is called once by the Application; getPrefHelper
 * returns the shared helper (creating it from the given context if init has not run yet).
 */
public class SharedPrefHelper {
    /**
     * Name of the preferences file (shared_prefs/dorrerio_prefs.xml).
     */
    private static final String PREF_NAME = "dorrerio_prefs";

    private static SharedPrefHelper sInstance;

    private SharedPreferences mPrefs;

    private SharedPrefHelper(Context context) {
        // The application context, so the static helper never holds on to a screen.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // Replaces any helper getPrefHelper made earlier; both wrap the same file.
        sInstance = new SharedPrefHelper(context);
    }

    public static synchronized SharedPrefHelper getPrefHelper(Context context) {
        // Created on first use, so callers running before init still get a working helper.
        if (sInstance == null) {
            sInstance = new SharedPrefHelper(context);
        }
        return sInstance;
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background; getString sees the value at once.
        mPrefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }
}

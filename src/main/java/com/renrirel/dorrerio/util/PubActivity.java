package com.renrirel.dorrerio.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * System settings and permission checks shared by the screens.
 */
public class PubActivity {
    /**
     * Request code of the location settings screen; callers resume in onActivityResult with it.
     */
    private static final int REQUEST_LOCATION_SETTINGS = 3000;

    /**
     * True when the phone's location service is on.
     */
    public static boolean isLocationEnabled(Context context) {
        // A missing location service gives false rather than an exception.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        // LocationManager.isLocationEnabled exists from API 28; older systems are asked per
        // provider.
        if (Build.VERSION.SDK_INT >= 28) {
            return lm.isLocationEnabled();
        }
        // On when either GPS or network location is on.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Opens the system location settings for a result with request code 3000; context must be an
     * Activity.
     */
    public static void OpenLocationSettings(Context context) {
        // A context that is not an Activity throws ClassCastException here.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        ((Activity) context).startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
    }

    /**
     * True when ACCESS_FINE_LOCATION is granted.
     */
    public static boolean isFineLocationPermissions(Activity activity) {
        // Coarse location alone gives false.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the system Wi-Fi settings.
     */
    public static void goWifiSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

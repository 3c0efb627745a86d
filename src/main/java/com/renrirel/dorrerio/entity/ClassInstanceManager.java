package com.renrirel.dorrerio.entity;

import android.content.Context;

/**
 * Holds the services of the camera screens, one per process; init (DorreRioApplication.initLC)
 * creates them.
 */
public class ClassInstanceManager {
    private static ClassInstanceManager sInstance;

    private DeviceRecordService mDeviceRecordService;

    private ClassInstanceManager() {
    }

    /**
     * Synchronized, so threads racing on first use still share one instance.
     */
    public static synchronized ClassInstanceManager newInstance() {
        if (sInstance == null) {
            sInstance = new ClassInstanceManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Keeps the application context, so the service may outlive any screen; calling init again
        // replaces the service.
        mDeviceRecordService = new DeviceRecordService(context.getApplicationContext());
    }

    /**
     * null until init has run.
     */
    public DeviceRecordService getDeviceRecordService() {
        return mDeviceRecordService;
    }
}

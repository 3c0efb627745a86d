/* Stand-in for the camera device-adding module's engine (com.mm.android.deviceaddmodule.LCDeviceEngine):
 * one engine per process that keeps the parameters and the camera platform token from init and the
 * sub-account token the player uses. addDevice throws IllegalStateException before init, otherwise it
 * starts the add flow (DeviceAddActivity) for the phone that init's parameters give. */
package com.mm.android.deviceaddmodule;

import android.app.Activity;
import android.content.Intent;

import com.mm.android.deviceaddmodule.mobilecommon.utils.LogUtil;

public class LCDeviceEngine {

    private static final String TAG = "LCDeviceEngine";

    private static LCDeviceEngine instance;

    private CommonParam commonParam;
    private String accessToken;
    private String subAccessToken;

    private LCDeviceEngine() {
    }

    public static synchronized LCDeviceEngine newInstance() {
        if (instance == null) {
            instance = new LCDeviceEngine();
        }
        return instance;
    }

    public void init(CommonParam commonParam, String accessToken) {
        this.commonParam = commonParam;
        this.accessToken = accessToken;
        LogUtil.debugLog(TAG, "init phone=" + commonParam.phone + " token set=" + (accessToken != null));
    }

    /** The camera platform token init was given, or null before init. */
    public String getAccessToken() {
        return accessToken;
    }

    public void setSubAccessToken(String subAccessToken) {
        this.subAccessToken = subAccessToken;
    }

    public void addDevice(Activity activity) {
        if (commonParam == null) {
            throw new IllegalStateException("LCDeviceEngine.init has not been called");
        }
        LogUtil.debugLog(TAG, "addDevice from " + activity.getClass().getSimpleName());
        activity.startActivity(new Intent(activity, DeviceAddActivity.class).putExtra("phone", commonParam.phone));
    }
}

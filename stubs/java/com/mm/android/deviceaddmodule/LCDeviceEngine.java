/* Stand-in for the camera device-adding module's engine (com.mm.android.deviceaddmodule.LCDeviceEngine):
 * one engine per process that keeps the parameters and the camera platform token from init and the
 * sub-account token the player uses. addDevice stands for the platform's own add flow, which this
 * stand-in does not have: it throws IllegalStateException before init, otherwise it only tells the
 * user with a Toast; a camera gets into the user's list through the cloud (/api/bindCamera). */
package com.mm.android.deviceaddmodule;

import android.app.Activity;
import android.widget.Toast;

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
        Toast.makeText(activity, "Camera adding: not available in this stand-in", Toast.LENGTH_SHORT).show();
    }
}

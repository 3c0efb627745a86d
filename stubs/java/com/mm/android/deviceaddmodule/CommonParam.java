/* Stand-in for the camera device-adding module's parameters (com.mm.android.deviceaddmodule.CommonParam):
 * the platform address, app context, app id and secret, and the user's phone, kept for LCDeviceEngine. */
package com.mm.android.deviceaddmodule;

import android.content.Context;

public class CommonParam {

    String envirment;
    Context context;
    String appId;
    String appSecret;
    String phone;

    public void setEnvirment(String envirment) {
        this.envirment = envirment;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

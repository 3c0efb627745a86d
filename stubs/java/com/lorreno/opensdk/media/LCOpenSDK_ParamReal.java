/* Stand-in for the camera player's live-play parameters (com.lorreno.opensdk.media.LCOpenSDK_ParamReal):
 * the camera (device) ID and the stream's encryption key, which the play window checks; there is no
 * stream, so the token, channel and stream settings are not kept. */
package com.lorreno.opensdk.media;

public class LCOpenSDK_ParamReal {

    public String deviceId;
    public String encryptKey;

    public LCOpenSDK_ParamReal(String token, String deviceId, int channel, String encryptKey, String psk,
            int bateMode, boolean isOpt, boolean isTls, int imageSize) {
        this.deviceId = deviceId;
        this.encryptKey = encryptKey;
    }
}

/* Stand-in for the camera player's live-play parameters (com.lorreno.opensdk.media.LCOpenSDK_ParamReal):
 * platform token, camera (device) ID, channel, the stream's encryption key and the rest as given. */
package com.lorreno.opensdk.media;

public class LCOpenSDK_ParamReal {

    public String token;
    public String deviceId;
    public int channel;
    public String encryptKey;
    public String psk;
    public int bateMode;
    public boolean isOpt;
    public boolean isTls;
    public int imageSize;

    public LCOpenSDK_ParamReal(String token, String deviceId, int channel, String encryptKey, String psk,
            int bateMode, boolean isOpt, boolean isTls, int imageSize) {
        this.token = token;
        this.deviceId = deviceId;
        this.channel = channel;
        this.encryptKey = encryptKey;
        this.psk = psk;
        this.bateMode = bateMode;
        this.isOpt = isOpt;
        this.isTls = isTls;
        this.imageSize = imageSize;
    }
}

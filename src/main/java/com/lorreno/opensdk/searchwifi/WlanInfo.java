package com.lorreno.opensdk.searchwifi;

/**
 * One Wi-Fi network as a device reports it: SSID, quality, the encryption code that the device's
 * Wi-Fi settings take (see WlanSecurityMapper), and the auth mode and cipher it was derived from.
 */
public class WlanInfo {

    /**
     * Auth mode and cipher are stored as the device reports them; the encryption code is set on
     * its own and is not worked out here.
     */
    private String WlanSSID;
    private int WlanQuality;
    private int WlanEncry;
    private int WlanAuthMode;
    private int WlanEncrAlgr;

    public String getWlanSSID() {
        return WlanSSID;
    }

    public void setWlanSSID(String wlanSSID) {
        WlanSSID = wlanSSID;
    }

    public int getWlanQuality() {
        return WlanQuality;
    }

    public void setWlanQuality(int wlanQuality) {
        WlanQuality = wlanQuality;
    }

    public int getWlanEncry() {
        return WlanEncry;
    }

    /**
     * Takes a WlanSecurityMapper code from 0 to 12. For codes 4 to 12 the network key goes in the
     * WPA key field.
     */
    public void setWlanEncry(int wlanEncry) {
        WlanEncry = wlanEncry;
    }

    public void setWlanAuthMode(int wlanAuthMode) {
        WlanAuthMode = wlanAuthMode;
    }

    public void setWlanEncrAlgr(int wlanEncrAlgr) {
        WlanEncrAlgr = wlanEncrAlgr;
    }
}

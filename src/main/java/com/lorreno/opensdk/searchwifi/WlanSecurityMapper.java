package com.lorreno.opensdk.searchwifi;

/**
 * Maps the auth mode and cipher a device reports for a network to the one encryption code its
 * Wi-Fi settings take (CFG_NETAPP_WLAN nEncryption, NET_IN_SET_DEV_WIFI nEncryption). The older
 * list, the V3 access-point query and the list by IP report the same codes, so the three share one
 * mapping. Codes 4..12 are the WPA ones, whose key goes in the WPA key field.
 */
public final class WlanSecurityMapper {

    /** Auth modes as the device reports them. */
    public static final int AUTH_OPEN = 0;
    public static final int AUTH_SHARED = 1;
    public static final int AUTH_WPA = 2;
    public static final int AUTH_WPA_PSK = 3;
    public static final int AUTH_WPA2 = 4;
    public static final int AUTH_WPA2_PSK = 5;

    /** Ciphers as the device reports them. */
    public static final int ALGR_NONE = 0;
    public static final int ALGR_WEP = 1;
    public static final int ALGR_TKIP = 2;
    public static final int ALGR_AES = 3;

    /** Encryption codes of the device's Wi-Fi settings. */
    public static final int ENCRY_NONE = 0;
    public static final int ENCRY_WEP = 1;
    public static final int ENCRY_WEP_OPEN = 2;
    public static final int ENCRY_WEP_SHARED = 3;
    public static final int ENCRY_WPA_TKIP = 4;
    public static final int ENCRY_WPA_PSK_TKIP = 5;
    public static final int ENCRY_WPA2_TKIP = 6;
    public static final int ENCRY_WPA2_PSK_TKIP = 7;
    public static final int ENCRY_WPA_AES = 8;
    public static final int ENCRY_WPA_PSK_AES = 9;
    public static final int ENCRY_WPA2_AES = 10;
    public static final int ENCRY_WPA2_PSK_AES = 11;
    /** WPA or WPA2, TKIP or AES: whichever the network offers. */
    public static final int ENCRY_WPA_AUTO = 12;

    private WlanSecurityMapper() {
    }

    /** For an entry of the older list (SDKDEV_WLAN_DEVICE_LIST_EX). */
    public static int encryFromDevList(int byAuthMode, int byEncrAlgr) {
        // The three entry points give the same code for the same pair, so a change in encry
        // changes all three sources.
        return encry(byAuthMode, byEncrAlgr);
    }

    /** For an access point of the V3 query (NET_WLAN_ACCESSPOINT_INFO). */
    public static int encryFromAccessPoint(int nAuthMode, int nEncrAlgr) {
        return encry(nAuthMode, nEncrAlgr);
    }

    /** For an entry of the list asked by IP (NET_OUT_GET_DEV_WIFI_LIST). */
    public static int encryFromWifiList(int byAuthMode, int byEncrAlgr) {
        return encry(byAuthMode, byEncrAlgr);
    }

    /**
     * Examples: WPA2-PSK (5) with AES (3) gives 11. Open (0) with WEP (1) gives 2. Open with no
     * cipher (0) gives 0.
     */
    private static int encry(int authMode, int encrAlgr) {
        switch (authMode) {
            case AUTH_OPEN:
                return encrAlgr == ALGR_WEP ? ENCRY_WEP_OPEN : ENCRY_NONE;
            // Shared auth is WEP only, so the cipher is never looked at and the result is always
            // 3.
            case AUTH_SHARED:
                return ENCRY_WEP_SHARED;
            case AUTH_WPA:
                return wpa(encrAlgr, ENCRY_WPA_TKIP, ENCRY_WPA_AES);
            case AUTH_WPA_PSK:
                return wpa(encrAlgr, ENCRY_WPA_PSK_TKIP, ENCRY_WPA_PSK_AES);
            case AUTH_WPA2:
                return wpa(encrAlgr, ENCRY_WPA2_TKIP, ENCRY_WPA2_AES);
            case AUTH_WPA2_PSK:
                return wpa(encrAlgr, ENCRY_WPA2_PSK_TKIP, ENCRY_WPA2_PSK_AES);
            default:
                // mixed WPA/WPA2 and modes this mapping does not know
                if (encrAlgr == ALGR_NONE) {
                    return ENCRY_NONE;
                }
                // Plain WEP (1) is returned only for an auth mode outside 0..5. The known modes
                // never return it.
                if (encrAlgr == ALGR_WEP) {
                    return ENCRY_WEP;
                }
                // Any other cipher under an unknown mode gives 12. For example, mode 6 with TKIP
                // gives 12.
                return ENCRY_WPA_AUTO;
        }
    }

    /**
     * Under a WPA mode only TKIP and AES pick a specific code. No cipher, WEP or an unknown cipher
     * falls back to 12, so WPA-PSK (3) with cipher 0 gives 12, not 0.
     */
    private static int wpa(int encrAlgr, int tkip, int aes) {
        if (encrAlgr == ALGR_TKIP) {
            return tkip;
        }
        if (encrAlgr == ALGR_AES) {
            return aes;
        }
        return ENCRY_WPA_AUTO;
    }
}

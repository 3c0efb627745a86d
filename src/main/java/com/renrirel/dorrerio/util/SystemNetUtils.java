package com.renrirel.dorrerio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Network state of the phone, read from ConnectivityManager and WifiManager.
 */
public class SystemNetUtils {

    /**
     * getAPNType returns these ints rather than the enum, so the numbers are the interface: 0
     * none, 1 Wi-Fi, 2 anything else.
     */
    public enum NetStatue {
        NotNet(0), Wifi(1), Mobile(2);

        private int value;

        NetStatue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The kind of the active, connected network as a NetStatue value: NotNet when none is
     * connected, Wifi for Wi-Fi, Mobile for any other connected network.
     */
    public static int getAPNType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return NetStatue.NotNet.getValue();
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetStatue.Wifi.getValue();
        }
        // Every connected type other than Wi-Fi lands here, Ethernet included.
        return NetStatue.Mobile.getValue();
    }

    /**
     * The SSID of the connected Wi-Fi without the quotes Android puts around it; "" when there is
     * none or Android does not reveal it (no location permission). Never null.
     */
    public static String GetWifiSSID(Context context) {
        WifiInfo info = GetWifiInfo(context);
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String ssid = info.getSSID();
        // Android returns this fixed "<unknown ssid>" value when the name is hidden from the app.
        if (WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // Android quotes UTF-8 names only; a name it gives as hex has no quotes and is kept as is.
        // The length check keeps a lone "\"" from becoming an invalid substring range.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The phone's Wi-Fi MAC address as Android reports it; "" when unavailable.
     */
    public static String GetWifiMac(Context context) {
        WifiInfo info = GetWifiInfo(context);
        // Since Android 6 apps are given a fixed "02:00:00:00:00:00" here rather than the device's
        // address.
        if (info == null || info.getMacAddress() == null) {
            return "";
        }
        return info.getMacAddress();
    }

    private static WifiInfo GetWifiInfo(Context context) {
        // The service is taken from the application context so that the WifiManager holds no
        // Activity.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return null;
        }
        return wm.getConnectionInfo();
    }
}

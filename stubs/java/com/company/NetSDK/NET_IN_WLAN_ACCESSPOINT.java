/* Stand-in for the device SDK (com.company.NetSDK): V3 access-point query input (QueryDevInfo type 25). */
package com.company.NetSDK;

public class NET_IN_WLAN_ACCESSPOINT {
    /** SSID to look for; empty lists every access point. */
    public byte[] szSSID = new byte[36];
    /** Interface to scan on; empty means the device's first Wi-Fi interface. */
    public byte[] szName = new byte[64];
}

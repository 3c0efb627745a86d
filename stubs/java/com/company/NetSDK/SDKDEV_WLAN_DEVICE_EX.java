/* Stand-in for the device SDK (com.company.NetSDK): one network a device sees (older list and list by IP). */
package com.company.NetSDK;

public class SDKDEV_WLAN_DEVICE_EX {
    public byte[] szSSID = new byte[36];
    /** Signal in dBm, e.g. -45. */
    public int nRSSIQuality;
    public byte byAuthMode;
    public byte byEncrAlgr;
}

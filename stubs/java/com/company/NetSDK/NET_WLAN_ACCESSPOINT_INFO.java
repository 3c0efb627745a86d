/* Stand-in for the device SDK (com.company.NetSDK): one access point in a V3 query. */
package com.company.NetSDK;

public class NET_WLAN_ACCESSPOINT_INFO {
    public byte[] szSSID = new byte[36];
    /** Signal strength, 0..100. */
    public int nStrength;
    public int nAuthMode;
    public int nEncrAlgr;
}

/* Stand-in for the device SDK (com.company.NetSDK): V3 access-point query output; the SDK allocates stuInfo. */
package com.company.NetSDK;

public class NET_OUT_WLAN_ACCESSPOINT {
    public int nCount;
    public NET_WLAN_ACCESSPOINT_INFO[] stuInfo;
}

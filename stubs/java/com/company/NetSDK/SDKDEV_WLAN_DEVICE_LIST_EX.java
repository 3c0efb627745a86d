/* Stand-in for the device SDK (com.company.NetSDK): the older Wi-Fi scan result (GetDevConfig type 88). */
package com.company.NetSDK;

public class SDKDEV_WLAN_DEVICE_LIST_EX {
    public int bWlanDevCount;
    public SDKDEV_WLAN_DEVICE_EX[] lstWlanDev = new SDKDEV_WLAN_DEVICE_EX[64];

    public SDKDEV_WLAN_DEVICE_LIST_EX() {
        for (int i = 0; i < lstWlanDev.length; i++) {
            lstWlanDev[i] = new SDKDEV_WLAN_DEVICE_EX();
        }
    }
}

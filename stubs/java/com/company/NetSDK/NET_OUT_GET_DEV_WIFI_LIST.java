/* Stand-in for the device SDK (com.company.NetSDK): output of the Wi-Fi list asked of a device by IP. */
package com.company.NetSDK;

public class NET_OUT_GET_DEV_WIFI_LIST {
    public int nWlanDevCount;
    public SDKDEV_WLAN_DEVICE_EX[] stuWlanDev = new SDKDEV_WLAN_DEVICE_EX[64];

    public NET_OUT_GET_DEV_WIFI_LIST() {
        for (int i = 0; i < stuWlanDev.length; i++) {
            stuWlanDev[i] = new SDKDEV_WLAN_DEVICE_EX();
        }
    }
}

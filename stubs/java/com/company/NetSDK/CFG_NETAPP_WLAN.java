/* Stand-in for the device SDK (com.company.NetSDK): the "WLan" config, one entry per Wi-Fi interface. */
package com.company.NetSDK;

public class CFG_NETAPP_WLAN {
    public CFG_WLAN_INFO[] stuWlanInfo = new CFG_WLAN_INFO[8];

    public CFG_NETAPP_WLAN() {
        for (int i = 0; i < stuWlanInfo.length; i++) {
            stuWlanInfo[i] = new CFG_WLAN_INFO();
        }
    }
}

/* Stand-in for the device SDK (com.company.NetSDK): input of the Wi-Fi list asked of a device by IP, without a login. */
package com.company.NetSDK;

public class NET_IN_GET_DEV_WIFI_LIST {
    public byte[] szDevIP = new byte[64];
    public int nPort;
}

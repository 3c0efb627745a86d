/* Stand-in for the device SDK (com.company.NetSDK): input of the Wi-Fi setting written to a device by IP, without a login. */
package com.company.NetSDK;

public class NET_IN_SET_DEV_WIFI {
    public byte[] szDevIP = new byte[64];
    public int nPort;
    public byte[] szSSID = new byte[36];
    public int nEncryption;
    /** Key for the WPA encryptions (codes 4..12). */
    public byte[] szWPAKeys = new byte[128];
    /** Keys for the other encryptions; the first one is used. */
    public byte[][] szKeys = new byte[4][32];
    /** 1: connect right after the setting is applied. */
    public int nConnectedFlag;
}

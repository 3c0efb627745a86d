/* Stand-in for the device SDK (com.company.NetSDK): login input as LCOpenSDK_SearchWiFi.login fills it. */
package com.company.NetSDK;

public class NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY {
    public byte[] szIP = new byte[64];
    public int nPort;
    public byte[] szUserName = new byte[64];
    public byte[] szPassword = new byte[64];
    public int emSpecCap;
}

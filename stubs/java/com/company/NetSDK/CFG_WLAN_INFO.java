/* Stand-in for the device SDK (com.company.NetSDK): one interface's entry in the "WLan" config. */
package com.company.NetSDK;

public class CFG_WLAN_INFO {
    /** Interface name, e.g. "wlan0"; an entry with a blank name is unused. */
    public byte[] szWlanName = new byte[32];
    public byte[] szSSID = new byte[36];
    public byte[][] szKeys = new byte[4][32];
    public int nEncryption;
    public boolean bEnable;
    public boolean bConnectEnable;
    public int nKeyID;
    public boolean bKeyFlag;
    public boolean bLinkEnable;
    public CFG_WLAN_NETWORK stuNetwork = new CFG_WLAN_NETWORK();
}

/* Stand-in for the device SDK (com.company.NetSDK): the network part of a "WLan" config entry. */
package com.company.NetSDK;

public class CFG_WLAN_NETWORK {
    public byte[][] szDnsServers = new byte[2][40];
}

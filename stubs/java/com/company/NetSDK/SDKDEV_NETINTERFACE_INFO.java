/* Stand-in for the device SDK (com.company.NetSDK): one network interface of a device (QueryDevStateEx type 69). */
package com.company.NetSDK;

public class SDKDEV_NETINTERFACE_INFO {
    public byte[] szName = new byte[64];
}

package com.renrirel.dorrerio.api.bean;

/**
 * What WDApiImpl.AddNewDevice sends to add a door to the account (/user_device/add.do).
 */
public class AddNewDevicePara {
    public String DeviceId;
    public String DeviceName;
    /**
     * The server's device type, e.g. "4" for a copy-remote door.
     */
    public String DeviceType;
    /**
     * "1" when the door works as its own hotspot, else "0".
     */
    public String ApMode;
    public String DevicePsk;
    public String WifiSSID;
}

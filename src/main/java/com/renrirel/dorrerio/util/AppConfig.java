package com.renrirel.dorrerio.util;

/**
 * Addresses the app talks to. Plain static fields, so a run or a test can point them elsewhere
 * before the screens use them.
 */
public class AppConfig {
    /**
     * Base of the AES-encrypted "*.do" API (WDHttp.SettingURL); paths are appended with their own
     * leading "/", so no trailing slash here.
     */
    public static String DORRERIO_API_URL = "http://127.0.0.1:18360";

    /**
     * Retrofit base of the "/api/*" calls; Retrofit needs the trailing "/".
     */
    public static String First_DORRERIO_API_URL = "http://127.0.0.1:18360/";

    /**
     * Tab that MainActivity selects on its next onResume; -1 means none is pending.
     */
    public static int CurrentTabIndex = -1;

    /**
     * The first-generation lock's access point, which DeviceWifiActivity configures over UDP.
     */
    public static String LOCK_AP_HOST = "192.168.4.1";
    /**
     * The UDP port on LOCK_AP_HOST.
     */
    public static int LOCK_AP_PORT = 5678;

    /**
     * The second-generation door's address and UDP port on its own hotspot. DoorClient uses them
     * while the phone is joined to the door's hotspot and the door's record names no LAN address
     * or port (a door being added has no record yet).
     */
    public static String DOOR_AP_IP = "192.168.4.1";
    /**
     * Used only when the door's lan_port is empty; a record's own port takes precedence.
     */
    public static int DOOR_AP_PORT = 8091;

    /**
     * The camera platform's open API, where DeviceRecordService sends camera moves
     * (path /openapi/controlMovePTZ).
     */
    public static String LC_OPENAPI_URL = "http://127.0.0.1:18360";
}

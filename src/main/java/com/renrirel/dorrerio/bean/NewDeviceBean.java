package com.renrirel.dorrerio.bean;

/**
 * A door found by its hotspot during a search.
 */
public class NewDeviceBean {
    public String device_id;
    public String device_name;
    /**
     * True when the hotspot name marks the door as being in AP mode (ends with "*").
     */
    public boolean isAP;
    /**
     * The hotspot's full SSID.
     */
    public String AP_Name;
}

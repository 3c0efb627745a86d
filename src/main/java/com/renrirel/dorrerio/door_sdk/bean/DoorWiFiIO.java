/*
 * Getter/setter bean carrying a Wi-Fi SSID and key, a device key, a list of server entries and a
 * long time offset. The server list starts as an empty ArrayList, so getSERVER is non-null until
 * setSERVER stores another value. The getter returns the live list, so callers that add to it
 * change this object.
 */
package com.renrirel.dorrerio.door_sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class DoorWiFiIO {
    private String WifiSSID;
    private String WifiPSK;
    private String DevPSK;
    private List<ServerBean> SERVER = new ArrayList<>();
    private long TOffset;
    public String getWifiSSID() {
        return WifiSSID;
    }
    public void setWifiSSID(String WifiSSID) {
        this.WifiSSID = WifiSSID;
    }
    public String getWifiPSK() {
        return WifiPSK;
    }
    public void setWifiPSK(String WifiPSK) {
        this.WifiPSK = WifiPSK;
    }
    public String getDevPSK() {
        return DevPSK;
    }
    public void setDevPSK(String DevPSK) {
        this.DevPSK = DevPSK;
    }
    public long getTOffset() {
        return TOffset;
    }
    public void setTOffset(long TOffset) {
        this.TOffset = TOffset;
    }
    public List<ServerBean> getSERVER() {
        return SERVER;
    }
    public void setSERVER(List<ServerBean> SERVER) {
        this.SERVER = SERVER;
    }

    /**
     * Static nested, so entries can be built without an enclosing DoorWiFiIO; each has public URL,
     * key and IP strings and an int port.
     */
    public static class ServerBean {
        public String Url;
        public String Skey;
        public String IP;
        public int Port;
    }
}

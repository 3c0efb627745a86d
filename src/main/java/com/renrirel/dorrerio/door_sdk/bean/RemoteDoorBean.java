/*
 * Bean describing one door device: id and type, LAN address and port, an access-point mode flag,
 * Wi-Fi SSID and MAC, a device key, and a server address and port. Every value, ports included, is
 * a string reached through plain getters and setters with no checks.
 */
package com.renrirel.dorrerio.door_sdk.bean;

public class RemoteDoorBean {
    private String DeviceID;
    private String DeviceType;
    private String LanIP;
    private String LanPort;
    /**
     * APMode starts as "0" and the Wi-Fi SSID and MAC as empty strings, so their getters return
     * non-null until a setter stores null; every other field starts null.
     */
    private String APMode = "0";
    private String WifiSsid = "";
    private String WifiMac = "";
    private String Devpsk;//DeviceKey
    private String ServerIP;
    private String ServerPort;

    public String getDeviceID() {
        return DeviceID;
    }
    public void setDeviceID(String DeviceID) {
        this.DeviceID = DeviceID;
    }
    public String getDeviceType() {
        return DeviceType;
    }
    public void setDeviceType(String DeviceType) {
        this.DeviceType = DeviceType;
    }
    public String getLanIP() {
        return LanIP;
    }
    public void setLanIP(String LanIP) {
        this.LanIP = LanIP;
    }
    public String getLanPort() {
        return LanPort;
    }
    public void setLanPort(String LanPort) {
        this.LanPort = LanPort;
    }
    public String getWifiSsid() {
        return WifiSsid;
    }
    public void setWifiSsid(String WifiSsid) {
        this.WifiSsid = WifiSsid;
    }
    public String getWifiMac() {
        return WifiMac;
    }
    public void setWifiMac(String WifiMac) {
        this.WifiMac = WifiMac;
    }
    public String getAPMode() {
        return APMode;
    }
    public void setAPMode(String APMode) {
        this.APMode = APMode;
    }
    public String getDevpsk() {
        return Devpsk;
    }
    /**
     * This setter and the server setters assign by bare field name, since their parameter names
     * differ from the fields in case.
     */
    public void setDevpsk(String devpsk) {
        Devpsk = devpsk;
    }
    public String getServerIP() {
        return ServerIP;
    }
    public void setServerIP(String serverIP) {
        ServerIP = serverIP;
    }
    public String getServerPort() {
        return ServerPort;
    }
    public void setServerPort(String serverPort) {
        ServerPort = serverPort;
    }

}

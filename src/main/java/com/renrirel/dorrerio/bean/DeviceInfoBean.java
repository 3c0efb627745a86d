package com.renrirel.dorrerio.bean;

import com.renrirel.dorrerio.door_sdk.bean.RemoteDoorBean;

import java.io.Serializable;

/**
 * A second-generation door of the user's list, as /user_device/getdevices.do describes it.
 */
public class DeviceInfoBean implements Serializable {
    public String device_id;
    public String device_name;
    /**
     * "0" for the user's own door; a value ending in "1" for a door shared to the user.
     */
    public String shared;
    /**
     * Both server values are text; DoorClient parses server_port with Integer.parseInt, so it must
     * be digits.
     */
    public String server_ip;
    public String server_port;
    /**
     * When these are empty, DoorClient falls back to AppConfig.DOOR_AP_IP and DOOR_AP_PORT while
     * on the door's hotspot.
     */
    public String lan_ip;
    public String lan_port;
    public String wifi_ssid;
    public String wifi_mac;
    public String version;
    /**
     * "0"/"1" a plain door, "4" a copy-remote door (DeviceType.CopyRemoteDevice).
     */
    public String type;
    public String enable;
    /**
     * "1" when the door works as its own hotspot.
     */
    public String apMode;
    public String devpsk;

    /**
     * The door as the door_sdk addresses it. APMode is "0" when the record has none.
     */
    public RemoteDoorBean TransToRemoteDoor() {
        // A new RemoteDoorBean on every call; setting its fields does not change this record.
        RemoteDoorBean door = new RemoteDoorBean();
        door.setDeviceID(device_id);
        door.setDeviceType(type);
        door.setLanIP(lan_ip);
        door.setLanPort(lan_port);
        // A null or empty apMode becomes "0", so the door_sdk never sees null or "" here.
        door.setAPMode(apMode == null || apMode.length() == 0 ? "0" : apMode);
        door.setWifiSsid(wifi_ssid);
        door.setWifiMac(wifi_mac);
        door.setDevpsk(devpsk);
        door.setServerIP(server_ip);
        door.setServerPort(server_port);
        return door;
    }
}

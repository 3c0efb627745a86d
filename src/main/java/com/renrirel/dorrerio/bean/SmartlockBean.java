package com.renrirel.dorrerio.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * A first-generation smart lock. Its JSON form (toJSONString) is the "detail" text the /api/* lock
 * calls store; the numeric keys may arrive as strings such as "0", which fastjson reads into the
 * int fields.
 */
public class SmartlockBean implements Serializable {
    /**
     * The field names are the JSON keys of the detail text; renaming one stops stored text from
     * filling it.
     */
    public int id;
    public String deviceId;
    public String name;
    public String mac;
    /**
     * The lock's own address and port.
     */
    public String ip;
    public String port;
    /**
     * The lock's server address and port.
     */
    public String serviceIp;
    public String servicePort;
    public String wifiSSID;
    public String wifiPsd;
    public String password;
    /**
     * 1 once logged in to the lock, 0 when not connected.
     */
    public int connectType;
    public int beepEnable;
    public int beepSTime;
    public int beepETime;
    public int closeDEnable;
    public int closeDSTime;
    public int closeDETime;
    public int isLock;
    /**
     * 1 marks a lock newly added (badge on Home).
     */
    public int isNew;
    public int isRemPsd;

    /**
     * Writes every public field, password and wifiPsd included, into the text.
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }
}

/* Stand-in for the device behind the device SDK (com.company.NetSDK): one in-memory device that
 * INetSDK talks to. It answers at DEFAULT_IP:DEFAULT_PORT, takes the login "admin" with its
 * password, reports its product definition (emWlanScanAndConfig, 2 = V3 scan), its network
 * interfaces and the networks around it, and keeps its "WLan" config (one entry per Wi-Fi
 * interface) as it is written to it. The static setters let a test or a run shape the device. */
package com.company.NetSDK;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NetSDKDevice {

    public static final String DEFAULT_IP = "192.168.1.108";
    public static final int DEFAULT_PORT = 37777;
    public static final String USER_NAME = "admin";
    public static final String DEFAULT_PASSWORD = "admin123";

    /** A network the device sees. */
    static final class Network {
        final String ssid;
        /** dBm, e.g. -45. */
        final int rssi;
        final int authMode;
        final int encrAlgr;

        Network(String ssid, int rssi, int authMode, int encrAlgr) {
            this.ssid = ssid;
            this.rssi = rssi;
            this.authMode = authMode;
            this.encrAlgr = encrAlgr;
        }

        /** Strength 0..100 as the V3 query reports it: 2 * (dBm + 100), within 0..100. */
        int strength() {
            return Math.max(0, Math.min(100, 2 * (rssi + 100)));
        }
    }

    /** One interface's entry of the "WLan" config. */
    static final class WlanEntry {
        String ssid = "";
        String[] keys = {"", "", "", ""};
        int encryption;
        boolean enable;
        boolean connectEnable;
        int keyId;
        boolean keyFlag;
        boolean linkEnable;
        String[] dnsServers = {"", ""};
    }

    private static int wlanScanAndConfig;
    private static List<String> interfaces;
    private static List<Network> networks;
    private static LinkedHashMap<String, WlanEntry> wlanConfig;

    static {
        reset();
    }

    private NetSDKDevice() {
    }

    /** Back to the factory state: V3 scan, interfaces eth0 and wlan0, no networks, empty WLan config. */
    public static synchronized void reset() {
        wlanScanAndConfig = 2;
        networks = new ArrayList<Network>();
        setNetInterfaces("eth0", "wlan0");
    }

    /** The product definition's emWlanScanAndConfig: 2 makes the V3 scan, anything else the older one. */
    public static synchronized void setWlanScanAndConfig(int value) {
        wlanScanAndConfig = value;
    }

    /** The device's interfaces; each "wlan..." one gets an empty WLan config entry. Without one the device has no Wi-Fi. */
    public static synchronized void setNetInterfaces(String... names) {
        interfaces = new ArrayList<String>(Arrays.asList(names));
        wlanConfig = new LinkedHashMap<String, WlanEntry>();
        for (String name : interfaces) {
            if (isWlan(name)) {
                wlanConfig.put(name, new WlanEntry());
            }
        }
    }

    /** A network around the device: SSID, signal in dBm, auth mode and cipher (WlanSecurityMapper's codes). */
    public static synchronized void addWlanNetwork(String ssid, int rssi, int authMode, int encrAlgr) {
        networks.add(new Network(ssid, rssi, authMode, encrAlgr));
    }

    /** SSID of the first Wi-Fi interface's config entry ("" when none). */
    public static synchronized String getWlanSSID() {
        WlanEntry entry = firstEntry();
        return entry == null ? "" : entry.ssid;
    }

    /** First key of the first Wi-Fi interface's config entry. */
    public static synchronized String getWlanKey() {
        WlanEntry entry = firstEntry();
        return entry == null ? "" : entry.keys[0];
    }

    /** Encryption code of the first Wi-Fi interface's config entry. */
    public static synchronized int getWlanEncryption() {
        WlanEntry entry = firstEntry();
        return entry == null ? 0 : entry.encryption;
    }

    // ---- used by INetSDK ----

    static boolean answersAt(String address, int atPort) {
        return DEFAULT_IP.equals(address) && DEFAULT_PORT == atPort;
    }

    static boolean passwordMatches(String candidate) {
        return DEFAULT_PASSWORD.equals(candidate);
    }

    static synchronized int wlanScanAndConfig() {
        return wlanScanAndConfig;
    }

    static synchronized List<String> interfaces() {
        return new ArrayList<String>(interfaces);
    }

    static synchronized boolean hasWlan() {
        return !wlanConfig.isEmpty();
    }

    static synchronized boolean isWlanInterface(String name) {
        return wlanConfig.containsKey(name);
    }

    static synchronized List<Network> networks() {
        return new ArrayList<Network>(networks);
    }

    /** The "WLan" config as the device sends it: {"wlan0":{"SSID":..,"Keys":[..],...}, ...}. */
    static synchronized String wlanConfigText() {
        JSONObject root = new JSONObject(true);
        for (Map.Entry<String, WlanEntry> e : wlanConfig.entrySet()) {
            WlanEntry w = e.getValue();
            JSONObject item = new JSONObject(true);
            item.put("SSID", w.ssid);
            item.put("Keys", new JSONArray(new ArrayList<Object>(Arrays.asList((Object[]) w.keys))));
            item.put("Encryption", w.encryption);
            item.put("Enable", w.enable);
            item.put("ConnectEnable", w.connectEnable);
            item.put("KeyID", w.keyId);
            item.put("KeyFlag", w.keyFlag);
            item.put("LinkEnable", w.linkEnable);
            item.put("DnsServers", new JSONArray(new ArrayList<Object>(Arrays.asList((Object[]) w.dnsServers))));
            root.put(e.getKey(), item);
        }
        return root.toJSONString();
    }

    /** Applies a "WLan" config sent to the device; entries for interfaces it lacks are ignored. */
    static synchronized void applyWlanConfigText(String text) {
        JSONObject root = JSONObject.parseObject(text);
        for (String name : root.keySet()) {
            WlanEntry w = wlanConfig.get(name);
            if (w == null) {
                continue;
            }
            JSONObject item = root.getJSONObject(name);
            w.ssid = item.getString("SSID");
            w.keys = item.getJSONArray("Keys").toArray(new String[0]);
            w.encryption = item.getIntValue("Encryption");
            w.enable = item.getBooleanValue("Enable");
            w.connectEnable = item.getBooleanValue("ConnectEnable");
            w.keyId = item.getIntValue("KeyID");
            w.keyFlag = item.getBooleanValue("KeyFlag");
            w.linkEnable = item.getBooleanValue("LinkEnable");
            w.dnsServers = item.getJSONArray("DnsServers").toArray(new String[0]);
        }
    }

    /** SetDevWifiInfo: the first Wi-Fi interface joins ssid with key and encryption. */
    static synchronized void joinWifi(String ssid, String key, int encryption, boolean connect) {
        WlanEntry w = firstEntry();
        w.ssid = ssid;
        w.keys[0] = key;
        w.keyId = 0;
        w.encryption = encryption;
        w.enable = true;
        w.connectEnable = connect;
    }

    private static WlanEntry firstEntry() {
        return wlanConfig.isEmpty() ? null : wlanConfig.values().iterator().next();
    }

    private static boolean isWlan(String name) {
        return name.toLowerCase().startsWith("wlan");
    }
}

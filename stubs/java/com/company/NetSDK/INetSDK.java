/* Stand-in for the device SDK's entry class (com.company.NetSDK.INetSDK): the calls
 * LCOpenSDK_SearchWiFi makes, answered by the in-memory device NetSDKDevice instead of the network.
 * Calls with a login handle need a handle from LoginWithHighLevelSecurity that is not logged out.
 * Configs travel as text in char buffers (GetNewDevConfig/ParseData, PacketData/SetNewDevConfig).
 * Timeouts are not used: the device answers at once. GetLastError holds the last failure's code. */
package com.company.NetSDK;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class INetSDK {

    // query types the device answers
    private static final int CONFIG_WLAN_DEVICE_LIST = 88;   // GetDevConfig
    private static final int STATE_NET_INTERFACE = 69;       // QueryDevStateEx
    private static final int DEVINFO_WLAN_ACCESSPOINT = 25;  // QueryDevInfo

    // last-error codes (sign bit set, as LCOpenSDK_SearchWiFi.printError expects)
    private static final int ERROR_NETWORK = 0x80000000 | 2;          // nothing answers at that address
    private static final int ERROR_INVALID_HANDLE = 0x80000000 | 4;
    private static final int ERROR_ILLEGAL_PARAM = 0x80000000 | 7;
    private static final int ERROR_NOT_SUPPORTED = 0x80000000 | 23;   // unknown query or config, or no Wi-Fi
    private static final int ERROR_BUFFER_TOO_SMALL = 0x80000000 | 24;
    private static final int ERROR_PASSWORD = 0x80000000 | 100;
    private static final int ERROR_USER = 0x80000000 | 101;

    private static final String CONFIG_WLAN = "WLan";

    private static final Set<Long> sessions = new HashSet<Long>();
    private static long nextHandle = 1;
    private static volatile int lastError;

    public static long LoginWithHighLevelSecurity(NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY stuIn,
            NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY stuOut) {
        if (!NetSDKDevice.answersAt(text(stuIn.szIP), stuIn.nPort)) {
            return fail(0L, ERROR_NETWORK);
        }
        if (!NetSDKDevice.USER_NAME.equals(text(stuIn.szUserName))) {
            return fail(0L, ERROR_USER);
        }
        if (!NetSDKDevice.passwordMatches(text(stuIn.szPassword))) {
            return fail(0L, ERROR_PASSWORD);
        }
        synchronized (sessions) {
            long handle = nextHandle++;
            sessions.add(handle);
            return handle;
        }
    }

    public static boolean Logout(long loginHandle) {
        synchronized (sessions) {
            if (!sessions.remove(loginHandle)) {
                return fail(false, ERROR_INVALID_HANDLE);
            }
        }
        return true;
    }

    public static boolean QueryProductionDefinition(long loginHandle, SDK_PRODUCTION_DEFNITION definition,
            int waitTime) {
        if (!loggedIn(loginHandle)) {
            return false;
        }
        definition.emWlanScanAndConfig = NetSDKDevice.wlanScanAndConfig();
        return true;
    }

    /** Type 88 fills objs[0], a SDKDEV_WLAN_DEVICE_LIST_EX, with the networks the device sees. */
    public static boolean GetDevConfig(long loginHandle, int type, int channel, Object[] objs, Integer retLen,
            int waitTime) {
        if (!loggedIn(loginHandle)) {
            return false;
        }
        if (type != CONFIG_WLAN_DEVICE_LIST || !NetSDKDevice.hasWlan()) {
            return fail(false, ERROR_NOT_SUPPORTED);
        }
        // retLen is left as the caller passed it, unlike the native SDK, which writes the returned
        // length there.
        SDKDEV_WLAN_DEVICE_LIST_EX list = (SDKDEV_WLAN_DEVICE_LIST_EX) objs[0];
        list.bWlanDevCount = fillWlanDevices(list.lstWlanDev);
        return true;
    }

    /** Type 69 fills the SDKDEV_NETINTERFACE_INFO[] with the device's interfaces and their count. */
    public static boolean QueryDevStateEx(long loginHandle, int type, Object obj, int waitTime, Integer count) {
        if (!loggedIn(loginHandle)) {
            return false;
        }
        if (type != STATE_NET_INTERFACE) {
            return fail(false, ERROR_NOT_SUPPORTED);
        }
        SDKDEV_NETINTERFACE_INFO[] infos = (SDKDEV_NETINTERFACE_INFO[]) obj;
        List<String> names = NetSDKDevice.interfaces();
        int n = Math.min(names.size(), infos.length);
        for (int i = 0; i < n; i++) {
            put(infos[i].szName, names.get(i));
        }
        setBoxed(count, n);
        return true;
    }

    /** Type 25: the access points seen on the interface stuIn.szName, only those named stuIn.szSSID if set. */
    public static boolean QueryDevInfo(long loginHandle, int type, Object in, Object out, Object reserved,
            int waitTime) {
        if (!loggedIn(loginHandle)) {
            return false;
        }
        if (type != DEVINFO_WLAN_ACCESSPOINT || !NetSDKDevice.hasWlan()) {
            return fail(false, ERROR_NOT_SUPPORTED);
        }
        NET_IN_WLAN_ACCESSPOINT stuIn = (NET_IN_WLAN_ACCESSPOINT) in;
        NET_OUT_WLAN_ACCESSPOINT stuOut = (NET_OUT_WLAN_ACCESSPOINT) out;
        String name = text(stuIn.szName);
        if (name.length() > 0 && !NetSDKDevice.isWlanInterface(name)) {
            return fail(false, ERROR_ILLEGAL_PARAM);
        }
        String ssid = text(stuIn.szSSID);
        List<NET_WLAN_ACCESSPOINT_INFO> found = new ArrayList<NET_WLAN_ACCESSPOINT_INFO>();
        for (NetSDKDevice.Network network : NetSDKDevice.networks()) {
            if (ssid.length() > 0 && !ssid.equals(network.ssid)) {
                continue;
            }
            NET_WLAN_ACCESSPOINT_INFO info = new NET_WLAN_ACCESSPOINT_INFO();
            put(info.szSSID, network.ssid);
            info.nStrength = network.strength();
            info.nAuthMode = network.authMode;
            info.nEncrAlgr = network.encrAlgr;
            found.add(info);
        }
        stuOut.nCount = found.size();
        stuOut.stuInfo = found.toArray(new NET_WLAN_ACCESSPOINT_INFO[0]);
        return true;
    }

    /** Reads a named config from the device into buffer as text; fails when it does not fit in bufLen. */
    public static boolean GetNewDevConfig(long loginHandle, String name, int channel, char[] buffer, int bufLen,
            Integer retLen, int waitTime) {
        if (!loggedIn(loginHandle)) {
            return false;
        }
        if (!CONFIG_WLAN.equals(name) || !NetSDKDevice.hasWlan()) {
            return fail(false, ERROR_NOT_SUPPORTED);
        }
        return copy(NetSDKDevice.wlanConfigText(), buffer, bufLen);
    }

    /** Parses the text GetNewDevConfig gave into the config struct (CFG_NETAPP_WLAN for "WLan"). */
    public static boolean ParseData(String name, char[] buffer, Object out, Object reserved) {
        if (!CONFIG_WLAN.equals(name)) {
            return fail(false, ERROR_NOT_SUPPORTED);
        }
        JSONObject root;
        try {
            root = JSONObject.parseObject(text(buffer));
        } catch (RuntimeException e) {
            return fail(false, ERROR_ILLEGAL_PARAM);
        }
        if (root == null) {
            return fail(false, ERROR_ILLEGAL_PARAM);
        }
        CFG_NETAPP_WLAN cfg = (CFG_NETAPP_WLAN) out;
        int i = 0;
        for (String wlanName : root.keySet()) {
            if (i == cfg.stuWlanInfo.length) {
                break;
            }
            JSONObject item = root.getJSONObject(wlanName);
            CFG_WLAN_INFO info = cfg.stuWlanInfo[i++];
            put(info.szWlanName, wlanName);
            put(info.szSSID, item.getString("SSID"));
            JSONArray keys = item.getJSONArray("Keys");
            for (int k = 0; k < info.szKeys.length && k < keys.size(); k++) {
                put(info.szKeys[k], keys.getString(k));
            }
            info.nEncryption = item.getIntValue("Encryption");
            info.bEnable = item.getBooleanValue("Enable");
            info.bConnectEnable = item.getBooleanValue("ConnectEnable");
            info.nKeyID = item.getIntValue("KeyID");
            info.bKeyFlag = item.getBooleanValue("KeyFlag");
            info.bLinkEnable = item.getBooleanValue("LinkEnable");
            JSONArray dns = item.getJSONArray("DnsServers");
            for (int d = 0; d < info.stuNetwork.szDnsServers.length && d < dns.size(); d++) {
                put(info.stuNetwork.szDnsServers[d], dns.getString(d));
            }
        }
        return true;
    }

    /** Packs the config struct into buffer as text for SetNewDevConfig; entries with a blank name are left out. */
    public static boolean PacketData(String name, Object in, char[] buffer, int bufLen) {
        if (!CONFIG_WLAN.equals(name)) {
            return fail(false, ERROR_NOT_SUPPORTED);
        }
        CFG_NETAPP_WLAN cfg = (CFG_NETAPP_WLAN) in;
        JSONObject root = new JSONObject(true);
        for (CFG_WLAN_INFO info : cfg.stuWlanInfo) {
            String wlanName = text(info.szWlanName);
            if (wlanName.length() == 0) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("SSID", text(info.szSSID));
            JSONArray keys = new JSONArray();
            for (byte[] key : info.szKeys) {
                keys.add(text(key));
            }
            item.put("Keys", keys);
            item.put("Encryption", info.nEncryption);
            item.put("Enable", info.bEnable);
            item.put("ConnectEnable", info.bConnectEnable);
            item.put("KeyID", info.nKeyID);
            item.put("KeyFlag", info.bKeyFlag);
            item.put("LinkEnable", info.bLinkEnable);
            JSONArray dns = new JSONArray();
            for (byte[] server : info.stuNetwork.szDnsServers) {
                dns.add(text(server));
            }
            item.put("DnsServers", dns);
            root.put(wlanName, item);
        }
        return copy(root.toJSONString(), buffer, bufLen);
    }

    /** Writes the packed config text to the device, which keeps it. */
    public static boolean SetNewDevConfig(long loginHandle, String name, int channel, char[] buffer, long bufLen,
            Integer error, Integer restart, int waitTime) {
        if (!loggedIn(loginHandle)) {
            return false;
        }
        // error and restart are left as the caller passed them, unlike the native SDK, which
        // writes both.
        if (!CONFIG_WLAN.equals(name) || !NetSDKDevice.hasWlan()) {
            return fail(false, ERROR_NOT_SUPPORTED);
        }
        try {
            NetSDKDevice.applyWlanConfigText(text(buffer));
        } catch (RuntimeException e) {
            return fail(false, ERROR_ILLEGAL_PARAM);
        }
        return true;
    }

    /** The networks a device sees, asked by its address without a login. */
    public static boolean GetDevWifiListInfo(NET_IN_GET_DEV_WIFI_LIST stuIn, NET_OUT_GET_DEV_WIFI_LIST stuOut,
            int waitTime) {
        if (!NetSDKDevice.answersAt(text(stuIn.szDevIP), stuIn.nPort)) {
            return fail(false, ERROR_NETWORK);
        }
        if (!NetSDKDevice.hasWlan()) {
            return fail(false, ERROR_NOT_SUPPORTED);
        }
        stuOut.nWlanDevCount = fillWlanDevices(stuOut.stuWlanDev);
        return true;
    }

    /** Sets the device's Wi-Fi by its address without a login: SSID, encryption, and the WPA key (4..12) or key 0. */
    public static boolean SetDevWifiInfo(NET_IN_SET_DEV_WIFI stuIn, NET_OUT_SET_DEV_WIFI stuOut, int waitTime) {
        if (!NetSDKDevice.answersAt(text(stuIn.szDevIP), stuIn.nPort)) {
            return fail(false, ERROR_NETWORK);
        }
        if (!NetSDKDevice.hasWlan()) {
            return fail(false, ERROR_NOT_SUPPORTED);
        }
        String key = stuIn.nEncryption >= 4 && stuIn.nEncryption <= 12 ? text(stuIn.szWPAKeys) : text(stuIn.szKeys[0]);
        NetSDKDevice.joinWifi(text(stuIn.szSSID), key, stuIn.nEncryption, stuIn.nConnectedFlag == 1);
        return true;
    }

    public static int GetLastError() {
        return lastError;
    }

    // ---- helpers ----

    private static boolean loggedIn(long loginHandle) {
        synchronized (sessions) {
            if (sessions.contains(loginHandle)) {
                return true;
            }
        }
        return fail(false, ERROR_INVALID_HANDLE);
    }

    private static int fillWlanDevices(SDKDEV_WLAN_DEVICE_EX[] devices) {
        List<NetSDKDevice.Network> networks = NetSDKDevice.networks();
        int n = Math.min(networks.size(), devices.length);
        for (int i = 0; i < n; i++) {
            NetSDKDevice.Network network = networks.get(i);
            put(devices[i].szSSID, network.ssid);
            devices[i].nRSSIQuality = network.rssi;
            devices[i].byAuthMode = (byte) network.authMode;
            devices[i].byEncrAlgr = (byte) network.encrAlgr;
        }
        return n;
    }

    /** Copies config text into buffer, NUL-ended when there is room; fails when it does not fit in bufLen. */
    private static boolean copy(String config, char[] buffer, int bufLen) {
        if (config.length() > Math.min(bufLen, buffer.length)) {
            return fail(false, ERROR_BUFFER_TOO_SMALL);
        }
        config.getChars(0, config.length(), buffer, 0);
        if (config.length() < buffer.length) {
            buffer[config.length()] = 0;
        }
        return true;
    }

    private static <T> T fail(T result, int error) {
        lastError = error;
        return result;
    }

    /** The text of a NUL-padded byte field. */
    private static String text(byte[] field) {
        int n = 0;
        while (n < field.length && field[n] != 0) {
            n++;
        }
        return new String(field, 0, n);
    }

    private static String text(char[] buffer) {
        int n = 0;
        while (n < buffer.length && buffer[n] != 0) {
            n++;
        }
        return new String(buffer, 0, n);
    }

    /** Clears a byte field and copies the text in, cut to the field's size. */
    private static void put(byte[] field, String value) {
        Arrays.fill(field, (byte) 0);
        if (value == null) {
            return;
        }
        byte[] bytes = value.getBytes();
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, field.length));
    }

    /** Writes an out-count into the caller's Integer, as the native SDK does with its Integer out-parameters. */
    private static void setBoxed(Integer box, int value) {
        if (box == null) {
            return;
        }
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            long offset = (Long) unsafeClass.getMethod("objectFieldOffset", Field.class)
                    .invoke(unsafe, Integer.class.getDeclaredField("value"));
            unsafeClass.getMethod("putInt", Object.class, long.class, int.class).invoke(unsafe, box, offset, value);
        } catch (Exception e) {
            // the count stays as the caller set it
        }
    }
}

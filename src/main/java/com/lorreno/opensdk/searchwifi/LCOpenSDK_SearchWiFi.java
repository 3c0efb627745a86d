/*
 * Scans the Wi-Fi networks a device can see and pushes a chosen network's SSID and key to that
 * device, all through the INetSDK library. Each public method starts one worker thread and returns
 * at once. Most threads log in with a fixed user name and port, work through the login handle and
 * log out at the end; the two "4Sc" threads instead address the device by IP alone. Scan threads
 * pick the older or the V3 query from the product definition, turn each named entry into a
 * WlanInfo and post a Handler message. Threads share no mutable state.
 */
package com.lorreno.opensdk.searchwifi;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_DEV_WIFI_LIST;
import com.company.NetSDK.NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY;
import com.company.NetSDK.NET_IN_SET_DEV_WIFI;
import com.company.NetSDK.NET_IN_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_OUT_GET_DEV_WIFI_LIST;
import com.company.NetSDK.NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY;
import com.company.NetSDK.NET_OUT_SET_DEV_WIFI;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.company.NetSDK.SDKDEV_NETINTERFACE_INFO;
import com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.lorreno.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class LCOpenSDK_SearchWiFi {
    
    private static final String TAG = "LCOpenSDK_SearchWiFi";
    
    /**
     * Copies the raw default-charset bytes of ip and password into the request's fixed arrays,
     * with user name "admin" and port 37777, and returns the SDK login handle. Callers in this
     * class treat 0 as failure and log out any nonzero handle when they finish. A string longer
     * than its target array makes System.arraycopy throw before any login is tried.
     */
    static long login(String ip, String password) {
        NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY stuIn = new NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY();
        System.arraycopy(ip.getBytes(), 0, stuIn.szIP, 0, ip.getBytes().length);
        stuIn.nPort = 37777;
        System.arraycopy("admin".getBytes(), 0, stuIn.szUserName, 0, "admin".getBytes().length);
        System.arraycopy(password.getBytes(), 0, stuIn.szPassword, 0, password.getBytes().length);
        stuIn.emSpecCap = 0;
        
        NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY stuOut = new NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY();
        
        // login device
        return INetSDK.LoginWithHighLevelSecurity(stuIn, stuOut);
        
    }
    
    private static final int HMC_UNKNOWN = 0;
    
    /**
     * Message.what for a finished scan, whose obj is a List<WlanInfo>. The connect threads also
     * post what 1 but put a Boolean in obj, so a handler serving both kinds of call must tell them
     * apart by the obj type or by which call it made.
     */
    public final static int HMC_SUCCESS = 1;
    
    /**
     * Message.what for a failed scan query; no obj is attached.
     */
    public final static int HMC_EXCEPTION = 2;
    
    /**
     * Posted only by SoftApWifiListThread, when login returns 0, with no obj.
     */
    public final static int HMC_BATCH_MIDDLE_RESULT = 3;
    
    /**
     * Works in two steps. GetNewDevConfig fills a char buffer of bufferLen with the device config
     * named by config for the given channel, with a 5 s timeout. ParseData then decodes that
     * buffer into configObject, which is the real output and is changed in place. The method
     * returns false at the first step that fails. Callers pass "WLan", channel -1 and 1048576,
     * then edit the parsed object and send it back.
     */
    static boolean readWlanConfig(long loginHandle, int channel, String config, int bufferLen,
            CFG_NETAPP_WLAN configObject, String cmd) {
        // read
        Integer retlen = new Integer(0);
        char[] buffer = new char[bufferLen];
        boolean isSuccess = INetSDK
                .GetNewDevConfig(loginHandle, config, channel, buffer, bufferLen, retlen, 5000);
        if (!isSuccess) {
            return false;
        }
        
        isSuccess = INetSDK.ParseData(config, buffer, configObject, null);
        if (!isSuccess) {
            return false;
        }
        return true;
    }
    
    /**
     * Older scan path. GetDevConfig with command 88 and a 20 s timeout fills the device-list
     * struct. A WlanInfo is built for each of the first bWlanDevCount entries whose SSID is not
     * blank. In either branch, exactly one message is posted to the handler.
     */
    static void queryWifiList(long loginHandle, Handler handler) {
        SDKDEV_WLAN_DEVICE_LIST_EX stuWlanDevList = new SDKDEV_WLAN_DEVICE_LIST_EX();
        // query wlan device list
        if (INetSDK.GetDevConfig(loginHandle, 88, 0, new Object[] { stuWlanDevList },
                new Integer(-1), 20000)) {
            int totalCount = stuWlanDevList.bWlanDevCount;
            
            List<WlanInfo> wlanInfoList = new ArrayList<WlanInfo>();
            WlanInfo wlan = null;
            for (int i = 0; i < totalCount; i++) {
                // The encryption code is derived by WlanSecurityMapper from the entry's auth mode
                // and algorithm. It is stored next to the raw values so that connectWifi and
                // connectWifi4Sc can later send it back through getWlanEncry.
                int encry = WlanSecurityMapper.encryFromDevList(stuWlanDevList.lstWlanDev[i].byAuthMode,
                        stuWlanDevList.lstWlanDev[i].byEncrAlgr);
                Logger.d(TAG, "byAuthMode : " + stuWlanDevList.lstWlanDev[i].byAuthMode + " byEncrAlgr : "
                        + stuWlanDevList.lstWlanDev[i].byEncrAlgr + " encry : " + encry);
                // String.trim removes every char up to U+0020, including NUL padding. An SSID
                // array that holds only padding therefore becomes empty, and its entry is skipped.
                String ssidName = new String(stuWlanDevList.lstWlanDev[i].szSSID).trim();
                if (!TextUtils.isEmpty(ssidName)) {
                    wlan = new WlanInfo();
                    // The offset shifts the reported value: for example, an nRSSIQuality of -65 is
                    // stored as 35.
                    wlan.setWlanQuality(stuWlanDevList.lstWlanDev[i].nRSSIQuality + 100);
                    wlan.setWlanSSID(ssidName);
                    wlan.setWlanEncry(encry);
                    wlan.setWlanAuthMode(stuWlanDevList.lstWlanDev[i].byAuthMode);
                    wlan.setWlanEncrAlgr(stuWlanDevList.lstWlanDev[i].byEncrAlgr);
                    wlanInfoList.add(wlan);
                }
                
            }
            // HMC_SUCCESS is sent even when the list is empty, for example when the count is 0 or
            // every SSID was blank.
            handler.obtainMessage(HMC_SUCCESS, wlanInfoList).sendToTarget();
        } else {
            handler.obtainMessage(HMC_EXCEPTION).sendToTarget();
        }
    }
    
    /**
     * V3 scan path. It first lists up to 64 network interfaces (QueryDevStateEx type 69, 5 s
     * timeout) and looks for one named wlan0, ignoring case. It then asks QueryDevInfo type 25 for
     * the access points, with a 20 s timeout. Each named access point becomes a WlanInfo, and
     * exactly one message is posted.
     */
    static void queryWifiListV3(long loginHandle, Handler handler) {
        // 遍历网卡设备
        boolean hasWlan0 = false;
        // The SDK fills existing objects, so every one of the 64 slots is created before the
        // query.
        SDKDEV_NETINTERFACE_INFO[] stuNetInterfaceInfo = new SDKDEV_NETINTERFACE_INFO[64];
        for (int i = 0; i < stuNetInterfaceInfo.length; i++) {
            stuNetInterfaceInfo[i] = new SDKDEV_NETINTERFACE_INFO();
        }
        
        Integer nNetInterfaceCount = new Integer(0);
        boolean result = INetSDK.QueryDevStateEx(loginHandle, 69,
                stuNetInterfaceInfo, 5000, nNetInterfaceCount);
        // If the interface query fails, hasWlan0 stays false and the access point query still runs
        // with a blank interface name.
        if (result) {
            for (int i = 0; i < nNetInterfaceCount; i++) {
                String strName = new String(stuNetInterfaceInfo[i].szName).trim();
                Logger.d(TAG, "name:" + strName);
                if ("wlan0".equalsIgnoreCase(strName)) {
                    hasWlan0 = true;
                    break;
                }
            }
        }
        
        NET_IN_WLAN_ACCESSPOINT stuIn = new NET_IN_WLAN_ACCESSPOINT();
        
        System.arraycopy("".getBytes(), 0, stuIn.szSSID, 0, "".getBytes().length);
        
        String str = "";
        if (hasWlan0) {
            str = "wlan0";
        }
        // The interface name is "wlan0" only when that interface was found; otherwise nothing is
        // copied into szName.
        System.arraycopy(str.getBytes(), 0, stuIn.szName, 0, str.getBytes().length);
        
        NET_OUT_WLAN_ACCESSPOINT stuOut = new NET_OUT_WLAN_ACCESSPOINT();
        
        // query wlan access point list
        if (INetSDK.QueryDevInfo(loginHandle, 25, stuIn, stuOut, null, 20000)) {
            int totalCount = stuOut.nCount;
            
            List<WlanInfo> wlanInfoList = new ArrayList<WlanInfo>();
            WlanInfo wlan = null;
            for (int i = 0; i < totalCount; i++) {
                // This uses the access-point mapping, not the device-list mapping of the older
                // path, because the fields come from a different struct.
                int encry = WlanSecurityMapper.encryFromAccessPoint(stuOut.stuInfo[i].nAuthMode,
                        stuOut.stuInfo[i].nEncrAlgr);
                String ssidName = new String(stuOut.stuInfo[i].szSSID).trim();
                Logger.d(TAG, "ssidName : " + ssidName + " nAuthMode : " + stuOut.stuInfo[i].nAuthMode + " nEncrAlgr : "
                        + stuOut.stuInfo[i].nEncrAlgr + " encry : " + encry);
                if (!TextUtils.isEmpty(ssidName)) {
                    wlan = new WlanInfo();
                    // nStrength is stored as reported, without the +100 offset that the other two
                    // scan paths apply.
                    wlan.setWlanQuality(stuOut.stuInfo[i].nStrength);
                    wlan.setWlanSSID(ssidName);
                    wlan.setWlanEncry(encry);
                    wlan.setWlanAuthMode(stuOut.stuInfo[i].nAuthMode);
                    wlan.setWlanEncrAlgr(stuOut.stuInfo[i].nEncrAlgr);
                    wlanInfoList.add(wlan);
                }
            }
            handler.obtainMessage(HMC_SUCCESS, wlanInfoList).sendToTarget();
        } else {
            handler.obtainMessage(HMC_EXCEPTION).sendToTarget();
        }
    }
    
    /**
     * Returns at once. The handler receives one message: HMC_BATCH_MIDDLE_RESULT if login returns
     * 0, otherwise HMC_SUCCESS or HMC_EXCEPTION from whichever query the device's product
     * definition selects.
     */
    public static void getSoftApWifiList(final String ip, final String password, final Handler handler) {
        new SoftApWifiListThread(ip, password, handler).start();
    }
    
    /**
     * Scan without login or password: the device is reached by IP and port alone.
     */
    public static void getSoftApWifiList4Sc(final String ip, final Handler handler) {
        new SoftApWifiList4ScThread(ip, handler).start();
    }
    
    /**
     * The result arrives as what 1 with a Boolean in obj. The encryption sent is
     * wlanInfo.getWlanEncry(), so wlanInfo should come from a scan of this device.
     */
    public static void connectWifi(final String ip, final String password, final WlanInfo wlanInfo,
            final String wlanPassword, final Handler handler) {
        new ConnectWifiThread(ip, password, wlanInfo, wlanPassword, handler).start();
    }
    
    /**
     * Sets the network without login. The key goes into the WPA key field or into the first szKeys
     * entry, chosen by wlanInfo's encryption code.
     */
    public static void connectWifi4Sc(final String ip, final WlanInfo wlanInfo, final String wlanPassword,
            final Handler handler) {
        new ConnectWifi4ScThread(ip, wlanInfo, wlanPassword, handler).start();
    }
    
    /**
     * Only the SSID is taken from wlanInfo. The encryption comes from the device's access-point
     * query on V3 devices, and otherwise falls back to ENCRY_WPA_AUTO.
     */
    public static void connectWifi4Hidden(final String ip, final String password, final WlanInfo wlanInfo,
            final String wlanPassword, final Handler handler) {
        new ConnectWifi4HiddenThread(ip, password, wlanInfo, wlanPassword, handler).start();
    }
    
    /**
     * Masking with 0x7FFFFFFF clears the sign bit, so a code with the top bit set logs as
     * positive: for example, 0x80000007 becomes 7. Callers in this class ignore the returned
     * value.
     */
    public static int printError() {
        int error = INetSDK.GetLastError();
        error = 0x7FFFFFFF & error;
        Logger.e(TAG, "error:" + error);
        return error;
    }
    
    /**
     * Worker thread behind getSoftApWifiList: it logs in, picks the scan path, runs it and logs
     * out.
     */
    private static final class SoftApWifiListThread extends Thread {
        final String ip;
        final String password;
        final Handler handler;

        SoftApWifiListThread(String ip, String password, Handler handler) {
            this.ip = ip;
            this.password = password;
            this.handler = handler;
        }

        @Override
        public void run() {
            super.run();
            long loginHandle = LCOpenSDK_SearchWiFi.login(this.ip, this.password);
            if(loginHandle == 0L) {
                this.handler.obtainMessage(HMC_BATCH_MIDDLE_RESULT).sendToTarget();
            } else {
                SDK_PRODUCTION_DEFNITION definition = new SDK_PRODUCTION_DEFNITION();
                // If this query fails, isV3 stays false and the older queryWifiList path is used.
                boolean result = INetSDK.QueryProductionDefinition(loginHandle, definition, 5000);
                Logger.d(TAG, "result : " + result);
                boolean isV3 = false;
                if(result) {
                    // Only the value 2 selects the V3 access-point query; any other value keeps
                    // the device-list query.
                    if(definition.emWlanScanAndConfig == 2) {
                        isV3 = true;
                    } else {
                        isV3 = false;
                    }
                }

                Logger.d(TAG, "isV3 : " + isV3);
                if(isV3) {
                    LCOpenSDK_SearchWiFi.queryWifiListV3(loginHandle, this.handler);
                } else {
                    LCOpenSDK_SearchWiFi.queryWifiList(loginHandle, this.handler);
                }

                // Logout runs after the query has posted its message, so the handler may see the
                // result before the session is closed.
                if(loginHandle != 0L) {
                    INetSDK.Logout(loginHandle);
                }
            }

        }
    }
    
    /**
     * Thread behind getSoftApWifiList4Sc; reports HMC_SUCCESS with the list or HMC_EXCEPTION on failure.
     */
    private static final class SoftApWifiList4ScThread extends Thread {
        final String ip;
        final Handler handler;

        SoftApWifiList4ScThread(String ip, Handler handler) {
            this.ip = ip;
            this.handler = handler;
        }

        @Override
        public void run() {
            super.run();
            NET_IN_GET_DEV_WIFI_LIST stuIn = new NET_IN_GET_DEV_WIFI_LIST();
            NET_OUT_GET_DEV_WIFI_LIST stuOut = new NET_OUT_GET_DEV_WIFI_LIST();
            stuIn.nPort = 37777;
            // If ip is null, szDevIP is left as the struct created it.
            if(this.ip != null) {
                System.arraycopy(this.ip.getBytes(), 0, stuIn.szDevIP, 0, this.ip.getBytes().length);
            }

            Logger.d(TAG, "ip : " + this.ip);
            // The first try allows 20 s; only a failure triggers the retry below.
            boolean result = INetSDK.GetDevWifiListInfo(stuIn, stuOut, 20000);
            if(!result) {
                // retry once with a shorter timeout
                result = INetSDK.GetDevWifiListInfo(stuIn, stuOut, 10000);
            }

            Message message;
            if(result) {
                // As in the other scan paths, only the first nWlanDevCount entries are read.
                int totalCount = stuOut.nWlanDevCount;
                ArrayList<WlanInfo> wlanInfoList = new ArrayList<WlanInfo>();

                for(int i = 0; i < totalCount; ++i) {
                    int encry = WlanSecurityMapper.encryFromWifiList(stuOut.stuWlanDev[i].byAuthMode, stuOut.stuWlanDev[i].byEncrAlgr);
                    String ssidName = (new String(stuOut.stuWlanDev[i].szSSID)).trim();
                    Logger.d(TAG, "ssid :" + ssidName + " byAuthMode : " + stuOut.stuWlanDev[i].byAuthMode + " byEncrAlgr : " + stuOut.stuWlanDev[i].byEncrAlgr + " encry : " + encry);
                    if(!TextUtils.isEmpty(ssidName)) {
                        WlanInfo wlan = new WlanInfo();
                        // This uses the same +100 offset as queryWifiList.
                        wlan.setWlanQuality(100 + stuOut.stuWlanDev[i].nRSSIQuality);
                        wlan.setWlanSSID(ssidName);
                        wlan.setWlanEncry(encry);
                        wlan.setWlanAuthMode(stuOut.stuWlanDev[i].byAuthMode);
                        wlan.setWlanEncrAlgr(stuOut.stuWlanDev[i].byEncrAlgr);
                        wlanInfoList.add(wlan);
                    }
                }

                message = this.handler.obtainMessage(HMC_SUCCESS, wlanInfoList);
            } else {
                // The SDK error is logged before the failure message is posted.
                LCOpenSDK_SearchWiFi.printError();
                message = this.handler.obtainMessage(HMC_EXCEPTION);
            }

            message.sendToTarget();
        }
    }
    
    /**
     * Worker thread behind connectWifi4Sc. It builds one SetDevWifiInfo request from the IP, SSID,
     * encryption code and key, and reports a Boolean.
     */
    private static final class ConnectWifi4ScThread extends Thread {
        final String ip;
        final WlanInfo wlanInfo;
        final String wlanPassword;
        final Handler handler;

        ConnectWifi4ScThread(String ip, WlanInfo wlanInfo, String wlanPassword, Handler handler) {
            this.ip = ip;
            this.wlanInfo = wlanInfo;
            this.wlanPassword = wlanPassword;
            this.handler = handler;
        }

        @Override
        public void run() {
            super.run();
            boolean success = false;
            NET_IN_SET_DEV_WIFI stuIn = new NET_IN_SET_DEV_WIFI();
            NET_OUT_SET_DEV_WIFI stuOut = new NET_OUT_SET_DEV_WIFI();
            if(this.ip != null) {
                System.arraycopy(this.ip.getBytes(), 0, stuIn.szDevIP, 0, this.ip.getBytes().length);
            }

            stuIn.nPort = 37777;
            // wlanInfo, its SSID and wlanPassword must be non-null. A null ends the thread with an
            // exception, and no message is posted.
            String wlanSSID = this.wlanInfo.getWlanSSID();
            System.arraycopy(wlanSSID.getBytes(), 0, stuIn.szSSID, 0, wlanSSID.getBytes().length);
            stuIn.nEncryption = this.wlanInfo.getWlanEncry();
            Logger.d(TAG, "nEncryption : " + stuIn.nEncryption);
            // encryption types 4..12 take the key in the WPA key field
            if(stuIn.nEncryption >= WlanSecurityMapper.ENCRY_WPA_TKIP && stuIn.nEncryption <= WlanSecurityMapper.ENCRY_WPA_AUTO) {
                System.arraycopy(this.wlanPassword.getBytes(), 0, stuIn.szWPAKeys, 0, this.wlanPassword.getBytes().length);
            } else {
                System.arraycopy(this.wlanPassword.getBytes(), 0, stuIn.szKeys[0], 0, this.wlanPassword.getBytes().length);
            }

            stuIn.nConnectedFlag = 1;
            if(INetSDK.SetDevWifiInfo(stuIn, stuOut, 20000)) {
                success = true;
                // what is 1 on both outcomes; only the Boolean in obj tells success from failure.
                this.handler.obtainMessage(1, Boolean.valueOf(true)).sendToTarget();
            } else {
                LCOpenSDK_SearchWiFi.printError();
                this.handler.obtainMessage(1, Boolean.valueOf(success)).sendToTarget();
            }

        }
    }
    
    /**
     * Worker thread behind connectWifi. It performs a read-modify-write of the device's "WLan"
     * config: log in, read and parse, overwrite slot 0 with the new network, pack, write back,
     * then log out.
     */
    private static final class ConnectWifiThread extends Thread {
        final String ip;
        final String password;
        final WlanInfo wlanInfo;
        final String wlanPassword;
        final Handler handler;

        ConnectWifiThread(String ip, String password, WlanInfo wlanInfo, String wlanPassword, Handler handler) {
            this.ip = ip;
            this.password = password;
            this.wlanInfo = wlanInfo;
            this.wlanPassword = wlanPassword;
            this.handler = handler;
        }

        @Override
        public void run() {
            super.run();
            boolean result = false;
            CFG_NETAPP_WLAN cfg = new CFG_NETAPP_WLAN();
            // The login result is not checked here; a 0 handle just makes readWlanConfig fail. A
            // handle is logged out at the end.
            long loginHandle = LCOpenSDK_SearchWiFi.login(this.ip, this.password);
            if(LCOpenSDK_SearchWiFi.readWlanConfig(loginHandle, -1, "WLan", 1048576, cfg, "")) {
                // Fresh 36- and 64-byte arrays clear old SSID and key bytes (a WPA passphrase has up to
                // 63); longer values throw when copied.
                cfg.stuWlanInfo[0].szSSID = new byte[36];
                cfg.stuWlanInfo[0].szKeys[0] = new byte[64];
                System.arraycopy(this.wlanInfo.getWlanSSID().getBytes(), 0, cfg.stuWlanInfo[0].szSSID, 0, this.wlanInfo.getWlanSSID().getBytes().length);
                System.arraycopy(this.wlanPassword.getBytes(), 0, cfg.stuWlanInfo[0].szKeys[0], 0, this.wlanPassword.getBytes().length);
                // The encryption code comes from wlanInfo, which is the scan-time mapping of the
                // network's auth mode and algorithm.
                cfg.stuWlanInfo[0].nEncryption = this.wlanInfo.getWlanEncry();
                cfg.stuWlanInfo[0].bEnable = true;
                cfg.stuWlanInfo[0].bConnectEnable = true;
                cfg.stuWlanInfo[0].nKeyID = 0;
                cfg.stuWlanInfo[0].bKeyFlag = false;
                cfg.stuWlanInfo[0].bLinkEnable = false;

                int i;
                // This loop only logs each slot's interface name; only slot 0 is changed.
                for(i = 0; i < cfg.stuWlanInfo.length; ++i) {
                    Logger.d(TAG, "szWlanName : " + (new String(cfg.stuWlanInfo[i].szWlanName)).trim());
                }

                // The first two DNS entries are replaced with fresh 40-byte arrays holding fixed
                // public resolver addresses. This overrides whatever the device had configured.
                cfg.stuWlanInfo[0].stuNetwork.szDnsServers[0] = new byte[40];
                cfg.stuWlanInfo[0].stuNetwork.szDnsServers[1] = new byte[40];
                System.arraycopy("8.8.8.8".getBytes(), 0, cfg.stuWlanInfo[0].stuNetwork.szDnsServers[0], 0, "8.8.8.8".getBytes().length);
                System.arraycopy("8.8.4.4".getBytes(), 0, cfg.stuWlanInfo[0].stuNetwork.szDnsServers[1], 0, "8.8.4.4".getBytes().length);
                Integer error = new Integer(0);
                Integer restart = new Integer(0);
                // PacketData serializes the edited config into this buffer, and SetNewDevConfig is
                // given the full 1048576-char length.
                char[] sendBuffer = new char[1048576];

                for(i = 0; i < 1048576; ++i) {
                    sendBuffer[i] = 0;
                }

                if(INetSDK.PacketData("WLan", cfg, sendBuffer, 1048576)) {
                    // Writes the packed config to channel -1 with a 10 s timeout. error and
                    // restart are passed as the SDK's out arguments.
                    result = INetSDK.SetNewDevConfig(loginHandle, "WLan", -1, sendBuffer, 1048576L, error, restart, 10000);
                    // Every branch below posts what 1. A failure at packing, writing or reading
                    // shows up only as false in obj.
                    if(result) {
                        this.handler.obtainMessage(1, Boolean.valueOf(true)).sendToTarget();
                    } else {
                        this.handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                    }
                } else {
                    this.handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            } else {
                this.handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }

            // The login handle is released after the result message has been posted.
            if(loginHandle != 0L) {
                INetSDK.Logout(loginHandle);
            }
        }
    }
    
    /**
     * Worker thread behind connectWifi4Hidden. It works out the encryption code from the device
     * itself, then rewrites the "WLan" config the same way ConnectWifiThread does.
     */
    private static final class ConnectWifi4HiddenThread extends Thread {
        final String ip;
        final String password;
        final WlanInfo wlanInfo;
        final String wlanPassword;
        final Handler handler;

        ConnectWifi4HiddenThread(String ip, String password, WlanInfo wlanInfo, String wlanPassword, Handler handler) {
            this.ip = ip;
            this.password = password;
            this.wlanInfo = wlanInfo;
            this.wlanPassword = wlanPassword;
            this.handler = handler;
        }

        @Override
        public void run() {
            super.run();
            // default encryption type when the access point cannot be queried
            int encry = WlanSecurityMapper.ENCRY_WPA_AUTO;
            CFG_NETAPP_WLAN cfg = new CFG_NETAPP_WLAN();
            // The handle is used without a check. The product-definition query runs on it whatever
            // login returned.
            long loginHandle = LCOpenSDK_SearchWiFi.login(this.ip, this.password);
            SDK_PRODUCTION_DEFNITION definition = new SDK_PRODUCTION_DEFNITION();
            boolean result = INetSDK.QueryProductionDefinition(loginHandle, definition, 5000);
            Logger.d(TAG, "result : " + result);
            boolean isV3 = false;
            if(result) {
                if(definition.emWlanScanAndConfig == 2) {
                    isV3 = true;
                } else {
                    isV3 = false;
                }
            }

            Logger.d(TAG, "isV3 : " + isV3);
            // On V3 devices, the access point matching the requested SSID is queried with a 5 s
            // timeout. On other devices, or when the query fails, encry keeps its default.
            if(isV3) {
                NET_IN_WLAN_ACCESSPOINT stuIn = new NET_IN_WLAN_ACCESSPOINT();
                System.arraycopy(this.wlanInfo.getWlanSSID().getBytes(), 0, stuIn.szSSID, 0, this.wlanInfo.getWlanSSID().getBytes().length);
                NET_OUT_WLAN_ACCESSPOINT stuOut = new NET_OUT_WLAN_ACCESSPOINT();
                if(INetSDK.QueryDevInfo(loginHandle, 25, stuIn, stuOut, new Integer(0), 5000)) {
                    Logger.d(TAG, "out.stuInfo : " + stuOut.stuInfo);
                    // Only the first returned entry is used, even if several access points carry
                    // the same SSID.
                    if(stuOut.stuInfo != null && stuOut.stuInfo.length > 0) {
                        NET_WLAN_ACCESSPOINT_INFO accessPoint = stuOut.stuInfo[0];
                        encry = WlanSecurityMapper.encryFromAccessPoint(accessPoint.nAuthMode, accessPoint.nEncrAlgr);
                        Logger.d(TAG, "nAuthMode : " + accessPoint.nAuthMode + " nEncrAlgr: " + accessPoint.nEncrAlgr);
                    }
                }
            }

            Logger.d(TAG, "wlanEncry : " + encry);
            if(LCOpenSDK_SearchWiFi.readWlanConfig(loginHandle, -1, "WLan", 1048576, cfg, "")) {
                // Same rewrite of slot 0 as connectWifi: 36-byte SSID and 64-byte key limits, key index
                // 0, fixed DNS.
                cfg.stuWlanInfo[0].szSSID = new byte[36];
                cfg.stuWlanInfo[0].szKeys[0] = new byte[64];
                System.arraycopy(this.wlanInfo.getWlanSSID().getBytes(), 0, cfg.stuWlanInfo[0].szSSID, 0, this.wlanInfo.getWlanSSID().getBytes().length);
                System.arraycopy(this.wlanPassword.getBytes(), 0, cfg.stuWlanInfo[0].szKeys[0], 0, this.wlanPassword.getBytes().length);
                // The encryption code is the one worked out above, not wlanInfo.getWlanEncry(), so
                // a hidden network can be set without a scan result.
                cfg.stuWlanInfo[0].nEncryption = encry;
                cfg.stuWlanInfo[0].bEnable = true;
                cfg.stuWlanInfo[0].bConnectEnable = true;
                cfg.stuWlanInfo[0].nKeyID = 0;
                cfg.stuWlanInfo[0].bKeyFlag = false;
                cfg.stuWlanInfo[0].bLinkEnable = false;

                int i;
                for(i = 0; i < cfg.stuWlanInfo.length; ++i) {
                    Logger.d(TAG, "szWlanName : " + (new String(cfg.stuWlanInfo[i].szWlanName)).trim());
                }

                cfg.stuWlanInfo[0].stuNetwork.szDnsServers[0] = new byte[40];
                cfg.stuWlanInfo[0].stuNetwork.szDnsServers[1] = new byte[40];
                System.arraycopy("8.8.8.8".getBytes(), 0, cfg.stuWlanInfo[0].stuNetwork.szDnsServers[0], 0, "8.8.8.8".getBytes().length);
                System.arraycopy("8.8.4.4".getBytes(), 0, cfg.stuWlanInfo[0].stuNetwork.szDnsServers[1], 0, "8.8.4.4".getBytes().length);
                Integer error = new Integer(0);
                Integer restart = new Integer(0);
                char[] sendBuffer = new char[1048576];

                for(i = 0; i < 1048576; ++i) {
                    sendBuffer[i] = 0;
                }

                // A packing failure posts false and skips the write.
                if(!INetSDK.PacketData("WLan", cfg, sendBuffer, 1048576)) {
                    this.handler.obtainMessage(1, Boolean.valueOf(false)).sendToTarget();
                } else {
                    boolean setResult = INetSDK.SetNewDevConfig(loginHandle, "WLan", -1, sendBuffer, 1048576L, error, restart, 10000);
                    if(setResult) {
                        this.handler.obtainMessage(1, Boolean.valueOf(true)).sendToTarget();
                    } else {
                        this.handler.obtainMessage(1, Boolean.valueOf(setResult)).sendToTarget();
                    }
                }
            } else {
                // A failed config read, including one caused by a failed login, reports false.
                this.handler.obtainMessage(1, Boolean.valueOf(false)).sendToTarget();
            }

            // This runs on every path, after the single result message.
            if(loginHandle != 0L) {
                INetSDK.Logout(loginHandle);
            }
        }
    }
    
}

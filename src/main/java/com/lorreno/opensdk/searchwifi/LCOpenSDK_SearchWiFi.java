package com.lorreno.opensdk.searchwifi;

import android.os.Handler;
import android.text.TextUtils;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY;
import com.company.NetSDK.NET_IN_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.SDKDEV_NETINTERFACE_INFO;
import com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX;
import com.lorreno.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Static entry points for listing and joining Wi-Fi networks through a device; each public method
 * starts its own thread and reports back only through the given Handler.
 */
@SuppressWarnings("unchecked")
public class LCOpenSDK_SearchWiFi {
    
    private static final String TAG = "LCOpenSDK_SearchWiFi";
    
    /**
     * Logs in as "admin" on port 37777 and returns the SDK handle, which callers treat as failed
     * when it is 0; the caller owns the handle and must log out.
     */
    static long login(String ip, String password) {
        NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY stuIn = new NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY();
        // Copies raw bytes without a bound check, so an IP longer than szIP throws
        // ArrayIndexOutOfBoundsException; the same holds for the password below.
        System.arraycopy(ip.getBytes(), 0, stuIn.szIP, 0, ip.getBytes().length);
        stuIn.nPort = 37777;
        System.arraycopy("admin".getBytes(), 0, stuIn.szUserName, 0, "admin".getBytes().length);
        System.arraycopy(password.getBytes(), 0, stuIn.szPassword, 0, password.getBytes().length);
        stuIn.emSpecCap = 0;
        
        NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY stuOut = new NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY();
        
        // login device
        long loginHandle = INetSDK.LoginWithHighLevelSecurity(stuIn, stuOut);
        return loginHandle;
        
    }
    
    /**
     * Message "what" codes sent to the caller's Handler.
     */
    private static final int HMC_UNKNOWN = 0;
    
    public final static int HMC_SUCCESS = 1;
    
    public final static int HMC_EXCEPTION = 2;
    
    /**
     * Login failure in the soft-AP list thread is reported with this code, not HMC_EXCEPTION.
     */
    public final static int HMC_BATCH_MIDDLE_RESULT = 3;
    
    /**
     * Reads one named config into configObject; returns false if either the fetch (5 s timeout) or
     * the parse fails. The cmd argument is not used.
     */
    static boolean readWlanConfig(long loginHandle, int channel, String config, int bufferLen,
            CFG_NETAPP_WLAN configObject, String cmd) {
        // read
        Integer retlen = new Integer(0);
        // bufferLen must cover the device's reply, or GetNewDevConfig fails.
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
     * Older scan path: on success sends HMC_SUCCESS with a List of WlanInfo, otherwise
     * HMC_EXCEPTION carrying no object.
     */
    static void queryWifiList(long loginHandle, Handler handler) {
        SDKDEV_WLAN_DEVICE_LIST_EX stuWlanDevList = new SDKDEV_WLAN_DEVICE_LIST_EX();
        // query wlan device list
        if (INetSDK.GetDevConfig(loginHandle, 88, 0, new Object[] { stuWlanDevList },
                new Integer(-1), 20000)) {
            // totalCount comes from the device and indexes lstWlanDev directly, so it must not
            // exceed that array's length.
            int totalCount = stuWlanDevList.bWlanDevCount;
            
            List<WlanInfo> wlanInfoList = new ArrayList<WlanInfo>();
            WlanInfo wlan = null;
            for (int i = 0; i < totalCount; i++) {
                int encry = WlanSecurityMapper.encryFromDevList(stuWlanDevList.lstWlanDev[i].byAuthMode,
                        stuWlanDevList.lstWlanDev[i].byEncrAlgr);
                Logger.d(TAG, "byAuthMode : " + stuWlanDevList.lstWlanDev[i].byAuthMode + " byEncrAlgr : "
                        + stuWlanDevList.lstWlanDev[i].byEncrAlgr + " encry : " + encry);
                String ssidName = new String(stuWlanDevList.lstWlanDev[i].szSSID).trim();
                // Entries whose SSID is blank after trimming NUL padding and spaces are dropped,
                // so the list can be shorter than totalCount or empty.
                if (!TextUtils.isEmpty(ssidName)) {
                    wlan = new WlanInfo();
                    // RSSI quality is shifted by 100 to the scale used in WlanInfo, e.g. -45
                    // becomes 55.
                    wlan.setWlanQuality(stuWlanDevList.lstWlanDev[i].nRSSIQuality + 100);
                    wlan.setWlanSSID(ssidName);
                    wlan.setWlanEncry(encry);
                    wlan.setWlanAuthMode(stuWlanDevList.lstWlanDev[i].byAuthMode);
                    wlan.setWlanEncrAlgr(stuWlanDevList.lstWlanDev[i].byEncrAlgr);
                    wlanInfoList.add(wlan);
                }
                
            }
            handler.obtainMessage(HMC_SUCCESS, wlanInfoList).sendToTarget();
        } else {
            handler.obtainMessage(HMC_EXCEPTION).sendToTarget();
        }
    }
    
    /**
     * V3 scan path: first looks for an interface named wlan0, then queries access points on it, or
     * with an empty interface name if none was found.
     */
    static void queryWifiListV3(long loginHandle, Handler handler) {
        // 遍历网卡设备
        boolean hasWlan0 = false;
        // Up to 64 interface slots are pre-allocated because the SDK fills existing objects rather
        // than creating them.
        SDKDEV_NETINTERFACE_INFO[] stuNetInterfaceInfo = new SDKDEV_NETINTERFACE_INFO[64];
        for (int i = 0; i < stuNetInterfaceInfo.length; i++) {
            stuNetInterfaceInfo[i] = new SDKDEV_NETINTERFACE_INFO();
        }
        
        Integer nNetInterfaceCount = new Integer(0);
        boolean result = INetSDK.QueryDevStateEx(loginHandle, 69,
                stuNetInterfaceInfo, 5000, nNetInterfaceCount);
        if (result) {
            // Stops at the first wlan0 match; a failed interface query leaves hasWlan0 false.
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
        
        // An empty SSID copies nothing, leaving szSSID as allocated.
        System.arraycopy("".getBytes(), 0, stuIn.szSSID, 0, "".getBytes().length);
        
        String str = "";
        if (hasWlan0) {
            str = "wlan0";
        }
        System.arraycopy(str.getBytes(), 0, stuIn.szName, 0, str.getBytes().length);
        
        NET_OUT_WLAN_ACCESSPOINT stuOut = new NET_OUT_WLAN_ACCESSPOINT();
        
        // query wlan access point list
        if (INetSDK.QueryDevInfo(loginHandle, 25, stuIn, stuOut, null, 20000)) {
            int totalCount = stuOut.nCount;
            
            List<WlanInfo> wlanInfoList = new ArrayList<WlanInfo>();
            WlanInfo wlan = null;
            for (int i = 0; i < totalCount; i++) {
                int encry = WlanSecurityMapper.encryFromAccessPoint(stuOut.stuInfo[i].nAuthMode,
                        stuOut.stuInfo[i].nEncrAlgr);
                String ssidName = new String(stuOut.stuInfo[i].szSSID).trim();
                Logger.d(TAG, "ssidName : " + ssidName + " nAuthMode : " + stuOut.stuInfo[i].nAuthMode + " nEncrAlgr : "
                        + stuOut.stuInfo[i].nEncrAlgr + " encry : " + encry);
                if (!TextUtils.isEmpty(ssidName)) {
                    wlan = new WlanInfo();
                    // Unlike the older path, nStrength is stored as reported, with no +100 shift.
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
     * Scans networks as seen by the device in soft-AP mode; picks the V3 path from the product
     * definition.
     */
    public static void getSoftApWifiList(final String ip, final String password, final Handler handler) {
        new LCOpenSDK_SearchWiFi$1(ip, password, handler).start();
    }
    
    /**
     * Lists networks by device IP alone, without a login.
     */
    public static void getSoftApWifiList4Sc(final String ip, final Handler handler) {
        new LCOpenSDK_SearchWiFi$2(ip, handler).start();
    }
    
    public static void connectWifi(final String ip, final String password, final WlanInfo wlanInfo,
            final String wlanPassword, final Handler handler) {
        new LCOpenSDK_SearchWiFi$4(ip, password, wlanInfo, wlanPassword, handler).start();
    }
    
    public static void connectWifi4Sc(final String ip, final WlanInfo wlanInfo, final String wlanPassword,
            final Handler handler) {
        new LCOpenSDK_SearchWiFi$3(ip, wlanInfo, wlanPassword, handler).start();
    }
    
    public static void connectWifi4Hidden(final String ip, final String password, final WlanInfo wlanInfo,
            final String wlanPassword, final Handler handler) {
        new LCOpenSDK_SearchWiFi$5(ip, password, wlanInfo, wlanPassword, handler).start();
    }
    
    /**
     * Clears the sign bit of the SDK's last error code so it logs and returns as non-negative.
     */
    public static int printError() {
        int error = INetSDK.GetLastError();
        error = 0x7FFFFFFF & error;
        Logger.e(TAG, "error:" + error);
        return error;
    }
    
}

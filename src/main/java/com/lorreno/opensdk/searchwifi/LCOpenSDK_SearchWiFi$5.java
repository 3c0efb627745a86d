package com.lorreno.opensdk.searchwifi;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.lorreno.common.log.Logger;

/**
 * Thread behind connectWifi4Hidden: like connectWifi, but takes the encryption type from an
 * access-point query by SSID on V3 devices.
 */
final class LCOpenSDK_SearchWiFi$5 extends Thread {
   final String ip;
   final String password;
   final WlanInfo wlanInfo;
   final String wlanPassword;
   final Handler handler;

   LCOpenSDK_SearchWiFi$5(String ip, String password, WlanInfo wlanInfo, String wlanPassword, Handler handler) {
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
      int encry = 12;
      CFG_NETAPP_WLAN cfg = new CFG_NETAPP_WLAN();
      long loginHandle = LCOpenSDK_SearchWiFi.login(this.ip, this.password);
      SDK_PRODUCTION_DEFNITION definition = new SDK_PRODUCTION_DEFNITION();
      // The handle is used unchecked; with a failed login this query fails and isV3 stays false.
      boolean result = INetSDK.QueryProductionDefinition(loginHandle, definition, 5000);
      Logger.d("LCOpenSDK_SearchWiFi", "result : " + result);
      boolean isV3 = false;
      if(result) {
         if(definition.emWlanScanAndConfig == 2) {
            isV3 = true;
         } else {
            isV3 = false;
         }
      }

      Logger.d("LCOpenSDK_SearchWiFi", "isV3 : " + isV3);
      if(isV3) {
         NET_IN_WLAN_ACCESSPOINT stuIn = new NET_IN_WLAN_ACCESSPOINT();
         System.arraycopy(this.wlanInfo.getWlanSSID().getBytes(), 0, stuIn.szSSID, 0, this.wlanInfo.getWlanSSID().getBytes().length);
         NET_OUT_WLAN_ACCESSPOINT stuOut = new NET_OUT_WLAN_ACCESSPOINT();
         // Queries only the target SSID, and only the first returned entry decides the encryption.
         if(INetSDK.QueryDevInfo(loginHandle, 25, stuIn, stuOut, new Integer(0), 5000)) {
            Logger.d("LCOpenSDK_SearchWiFi", "out.stuInfo : " + stuOut.stuInfo);
            if(stuOut.stuInfo != null && stuOut.stuInfo.length > 0) {
               NET_WLAN_ACCESSPOINT_INFO accessPoint = stuOut.stuInfo[0];
               encry = WlanSecurityMapper.encryFromAccessPoint(accessPoint.nAuthMode, accessPoint.nEncrAlgr);
               Logger.d("LCOpenSDK_SearchWiFi", "nAuthMode : " + accessPoint.nAuthMode + " nEncrAlgr: " + accessPoint.nEncrAlgr);
            }
         }
      }

      Logger.d("LCOpenSDK_SearchWiFi", "wlanEncry : " + encry);
      if(LCOpenSDK_SearchWiFi.readWlanConfig(loginHandle, -1, "WLan", 1048576, cfg, "")) {
         // Same rewrite of slot 0 as connectWifi: 36-byte SSID and 64-byte key limits, key index
         // 0, fixed DNS.
         cfg.stuWlanInfo[0].szSSID = new byte[36];
         cfg.stuWlanInfo[0].szKeys[0] = new byte[64];
         System.arraycopy(this.wlanInfo.getWlanSSID().getBytes(), 0, cfg.stuWlanInfo[0].szSSID, 0, this.wlanInfo.getWlanSSID().getBytes().length);
         System.arraycopy(this.wlanPassword.getBytes(), 0, cfg.stuWlanInfo[0].szKeys[0], 0, this.wlanPassword.getBytes().length);
         cfg.stuWlanInfo[0].nEncryption = encry;
         cfg.stuWlanInfo[0].bEnable = true;
         cfg.stuWlanInfo[0].bConnectEnable = true;
         cfg.stuWlanInfo[0].nKeyID = 0;
         cfg.stuWlanInfo[0].bKeyFlag = false;
         cfg.stuWlanInfo[0].bLinkEnable = false;

         int i;
         for(i = 0; i < cfg.stuWlanInfo.length; ++i) {
            Logger.d("LCOpenSDK_SearchWiFi", "szWlanName : " + (new String(cfg.stuWlanInfo[i].szWlanName)).trim());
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

         // A packing failure reports false without sending anything to the device.
         if(!INetSDK.PacketData("WLan", cfg, sendBuffer, 1048576)) {
            Message packetFailedMessage = this.handler.obtainMessage(1, Boolean.valueOf(false));
            packetFailedMessage.sendToTarget();
         } else {
            boolean setResult = INetSDK.SetNewDevConfig(loginHandle, "WLan", -1, sendBuffer, 1048576L, error, restart, 10000);
            Message message;
            if(setResult) {
               message = this.handler.obtainMessage(1, Boolean.valueOf(true));
               message.sendToTarget();
            } else {
               message = this.handler.obtainMessage(1, Boolean.valueOf(setResult));
               message.sendToTarget();
            }
         }
      } else {
         // A failed config read, including one caused by a failed login, reports false.
         Message readFailedMessage = this.handler.obtainMessage(1, Boolean.valueOf(false));
         readFailedMessage.sendToTarget();
      }

      if(loginHandle != 0L) {
         INetSDK.Logout(loginHandle);
      }
   }
}

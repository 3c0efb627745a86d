package com.lorreno.opensdk.searchwifi;

import android.os.Handler;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.INetSDK;
import com.lorreno.common.log.Logger;

/**
 * Thread behind connectWifi: reads the WLan config, rewrites slot 0, and writes it back. Every
 * outcome is what=1 with a Boolean.
 */
final class LCOpenSDK_SearchWiFi$4 extends Thread {
   final String ip;
   final String password;
   final WlanInfo wlanInfo;
   final String wlanPassword;
   final Handler handler;

   LCOpenSDK_SearchWiFi$4(String ip, String password, WlanInfo wlanInfo, String wlanPassword, Handler handler) {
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
         // Encryption comes from the scan result, unlike connectWifi4Hidden, which requeries it.
         cfg.stuWlanInfo[0].nEncryption = this.wlanInfo.getWlanEncry();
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
         // The 1 MiB buffer matches the read size; the zero loop only repeats Java's default fill.
         char[] sendBuffer = new char[1048576];

         for(i = 0; i < 1048576; ++i) {
            sendBuffer[i] = 0;
         }

         if(INetSDK.PacketData("WLan", cfg, sendBuffer, 1048576)) {
            result = INetSDK.SetNewDevConfig(loginHandle, "WLan", -1, sendBuffer, 1048576L, error, restart, 10000);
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

      if(loginHandle != 0L) {
         INetSDK.Logout(loginHandle);
      }
   }
}

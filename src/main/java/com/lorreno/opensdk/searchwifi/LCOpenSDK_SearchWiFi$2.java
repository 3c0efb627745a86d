package com.lorreno.opensdk.searchwifi;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_DEV_WIFI_LIST;
import com.company.NetSDK.NET_OUT_GET_DEV_WIFI_LIST;
import com.lorreno.common.log.Logger;

import java.util.ArrayList;

/**
 * Thread behind getSoftApWifiList4Sc; reports 1 with the list or 2 on failure.
 */
final class LCOpenSDK_SearchWiFi$2 extends Thread {
   final String ip;
   final Handler handler;

   LCOpenSDK_SearchWiFi$2(String ip, Handler handler) {
      this.ip = ip;
      this.handler = handler;
   }

   @Override
   public void run() {
      super.run();
      NET_IN_GET_DEV_WIFI_LIST stuIn = new NET_IN_GET_DEV_WIFI_LIST();
      NET_OUT_GET_DEV_WIFI_LIST stuOut = new NET_OUT_GET_DEV_WIFI_LIST();
      stuIn.nPort = 37777;
      if(this.ip != null) {
         // A null IP leaves szDevIP as allocated instead of throwing.
         System.arraycopy(this.ip.getBytes(), 0, stuIn.szDevIP, 0, this.ip.getBytes().length);
      }

      Logger.d("LCOpenSDK_SearchWiFi", "ip : " + this.ip);
      boolean result = INetSDK.GetDevWifiListInfo(stuIn, stuOut, 20000);
      if(!result) {
         // retry once with a shorter timeout
         result = INetSDK.GetDevWifiListInfo(stuIn, stuOut, 10000);
      }

      Message message;
      if(result) {
         int totalCount = stuOut.nWlanDevCount;
         ArrayList wlanInfoList = new ArrayList();

         for(int i = 0; i < totalCount; ++i) {
            int encry = WlanSecurityMapper.encryFromWifiList(stuOut.stuWlanDev[i].byAuthMode, stuOut.stuWlanDev[i].byEncrAlgr);
            String ssidName = (new String(stuOut.stuWlanDev[i].szSSID)).trim();
            Logger.d("LCOpenSDK_SearchWiFi", "ssid :" + ssidName + " byAuthMode : " + stuOut.stuWlanDev[i].byAuthMode + " byEncrAlgr : " + stuOut.stuWlanDev[i].byEncrAlgr + " encry : " + encry);
            if(!TextUtils.isEmpty(ssidName)) {
               WlanInfo wlan = new WlanInfo();
               // Same +100 shift as queryWifiList, e.g. -60 becomes 40.
               wlan.setWlanQuality(100 + stuOut.stuWlanDev[i].nRSSIQuality);
               wlan.setWlanSSID(ssidName);
               wlan.setWlanEncry(encry);
               wlan.setWlanAuthMode(stuOut.stuWlanDev[i].byAuthMode);
               wlan.setWlanEncrAlgr(stuOut.stuWlanDev[i].byEncrAlgr);
               wlanInfoList.add(wlan);
            }
         }

         message = this.handler.obtainMessage(1, wlanInfoList);
      } else {
         // Logs the SDK error before the failure message is sent.
         LCOpenSDK_SearchWiFi.printError();
         message = this.handler.obtainMessage(2);
      }

      message.sendToTarget();
   }
}

package com.lorreno.opensdk.searchwifi;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_DEV_WIFI;
import com.company.NetSDK.NET_OUT_SET_DEV_WIFI;
import com.lorreno.common.log.Logger;

/**
 * Thread behind connectWifi4Sc; always sends what=1 with a Boolean result, so callers read the
 * object, not the code.
 */
final class LCOpenSDK_SearchWiFi$3 extends Thread {
   final String ip;
   final WlanInfo wlanInfo;
   final String wlanPassword;
   final Handler handler;

   LCOpenSDK_SearchWiFi$3(String ip, WlanInfo wlanInfo, String wlanPassword, Handler handler) {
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
      // wlanInfo and wlanPassword must be non-null; only ip is null-checked.
      String wlanSSID = this.wlanInfo.getWlanSSID();
      System.arraycopy(wlanSSID.getBytes(), 0, stuIn.szSSID, 0, wlanSSID.getBytes().length);
      stuIn.nEncryption = this.wlanInfo.getWlanEncry();
      Logger.d("LCOpenSDK_SearchWiFi", "nEncryption : " + stuIn.nEncryption);
      String password = this.wlanPassword;
      // encryption types 4..12 take the key in the WPA key field
      if(stuIn.nEncryption >= 4 && stuIn.nEncryption <= 12) {
         System.arraycopy(password.getBytes(), 0, stuIn.szWPAKeys, 0, this.wlanPassword.getBytes().length);
      } else {
         System.arraycopy(password.getBytes(), 0, stuIn.szKeys[0], 0, this.wlanPassword.getBytes().length);
      }

      // Must be 1 so the device connects right after the settings are applied.
      stuIn.nConnectedFlag = 1;
      if(INetSDK.SetDevWifiInfo(stuIn, stuOut, 20000)) {
         success = true;
         this.handler.obtainMessage(1, Boolean.valueOf(true)).sendToTarget();
      } else {
         LCOpenSDK_SearchWiFi.printError();
         this.handler.obtainMessage(1, Boolean.valueOf(success)).sendToTarget();
      }

   }
}

package com.lorreno.opensdk.searchwifi;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.lorreno.common.log.Logger;

/**
 * Thread behind getSoftApWifiList: login, pick the scan path, scan, then log out.
 */
final class LCOpenSDK_SearchWiFi$1 extends Thread {
   final String ip;
   final String password;
   final Handler handler;

   LCOpenSDK_SearchWiFi$1(String ip, String password, Handler handler) {
      this.ip = ip;
      this.password = password;
      this.handler = handler;
   }

   @Override
   public void run() {
      super.run();
      long loginHandle = LCOpenSDK_SearchWiFi.login(this.ip, this.password);
      if(loginHandle == 0L) {
         // Login failure sends HMC_BATCH_MIDDLE_RESULT (3) with no list.
         this.handler.obtainMessage(3).sendToTarget();
      } else {
         SDK_PRODUCTION_DEFNITION definition = new SDK_PRODUCTION_DEFNITION();
         boolean result = INetSDK.QueryProductionDefinition(loginHandle, definition, 5000);
         Logger.d("LCOpenSDK_SearchWiFi", "result : " + result);
         boolean isV3 = false;
         if(result) {
            // Only emWlanScanAndConfig == 2 selects the V3 scan; a failed query falls back to the
            // older scan.
            if(definition.emWlanScanAndConfig == 2) {
               isV3 = true;
            } else {
               isV3 = false;
            }
         }

         Logger.d("LCOpenSDK_SearchWiFi", "isV3 : " + isV3);
         if(isV3) {
            LCOpenSDK_SearchWiFi.queryWifiListV3(loginHandle, this.handler);
         } else {
            LCOpenSDK_SearchWiFi.queryWifiList(loginHandle, this.handler);
         }

         if(loginHandle != 0L) {
            INetSDK.Logout(loginHandle);
         }
      }

   }
}

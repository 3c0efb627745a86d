/*
 * Fetches the current user's device list from the server and caches it locally. GetUserDeviceInfo
 * reads the stored user through UserParam and calls WDApiImpl.GetUserDevices. On a zero result
 * code it maps each element of the response's "list" array into a DeviceInfoBean, then saves the
 * list and the agent name and telephone through UserParam. The caller's callback, if given, is
 * then invoked with the unchanged code, message and JSON, whether or not parsing succeeded.
 */
package com.renrirel.dorrerio.util;

import android.content.Context;

import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.WDHttp;
import com.renrirel.dorrerio.bean.DeviceInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubDevice {


    public void GetUserDeviceInfo(final Context mContext,final WDHttp.WDResponse wdResponse) {

        String mUser = UserParam.ReadUser(mContext);
        WDApiImpl api = new WDApiImpl();
        api.GetUserDevices(mContext, mUser, new WDHttp.WDResponse() {
            @Override
            public void CallBack(int code, String codeMsg, JSONObject jObject) {

                // Only code 0 counts as success; any other code skips caching and goes straight to
                // the caller's callback.
                if (code == 0) {

                    try {
                        List<DeviceInfoBean> list = new ArrayList<DeviceInfoBean>();
                        JSONArray ja = jObject.getJSONArray("list");
                        for (int i = 0; i < ja.length(); i++) {
                            DeviceInfoBean deviceInfo = new DeviceInfoBean();
                            JSONObject jDeviceInfo = ja.getJSONObject(i);
                            // optString yields an empty string for a missing key, so an absent
                            // field becomes "" instead of failing the parse; only a missing "list"
                            // array or a non-object element throws.
                            deviceInfo.device_id = jDeviceInfo.optString("devid");
                            deviceInfo.device_name = jDeviceInfo.optString("device_name");
                            deviceInfo.shared = jDeviceInfo.optString("share");
                            deviceInfo.server_ip = jDeviceInfo.optString("server_ip");
                            deviceInfo.server_port = jDeviceInfo.optString("server_port");
                            deviceInfo.lan_ip = jDeviceInfo.optString("lan_ip");
                            deviceInfo.lan_port = jDeviceInfo.optString("lan_port");
                            deviceInfo.wifi_ssid = jDeviceInfo.optString("wifi_ssid");
                            deviceInfo.wifi_mac = jDeviceInfo.optString("wifi_mac");
                            deviceInfo.version = jDeviceInfo.optString("version");
                            deviceInfo.type = jDeviceInfo.optString("type");
                            deviceInfo.enable = jDeviceInfo.optString("enable");
                            deviceInfo.apMode = jDeviceInfo.optString("ap_mode");
                            deviceInfo.devpsk = jDeviceInfo.optString("devpsk");
                            list.add(deviceInfo);
                        }

                        // The device list is written before the agent info, and a JSONException
                        // raised inside the loop skips both writes.
                        UserParam.WriteUserDevices(mContext, list);
                        String agent_name = jObject.optString("agent_name", "");
                        String agent_telephone = jObject.optString("agent_telephone", "");
                        UserParam.WriteAgentInfo(mContext, agent_name, agent_telephone);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if(wdResponse != null) {
                    wdResponse.CallBack(code, codeMsg, jObject);
                }
            }
        });
    }
}

/*
 * Stores and reads the signed-in user's settings through SharedPrefHelper, each under its own
 * string key. Plain strings and the login flag go in directly and are read with empty or false
 * defaults. Device lists and agent details are serialised to JSON with fastjson and parsed back on
 * read. ChangeUserDevicesFirst builds on the read and write pair for the SmartlockBean list: it
 * replaces one entry in place and then passes that entry to MainActivity.
 */
package com.renrirel.dorrerio.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.renrirel.dorrerio.activity.MainActivity;
import com.renrirel.dorrerio.bean.AgentInfoBean;
import com.renrirel.dorrerio.bean.DeviceInfoBean;
import com.renrirel.dorrerio.bean.SmartlockBean;

import java.util.ArrayList;
import java.util.List;

public class UserParam {
    private static String LC_TOKEN = "LC_TOKEN";           //登录授权 token
    private static String TOKEN_KEY = "TOKEN_KEY";           //授权 token
    private static String LOGIN_STATE_KEY = "LOGIN_STATE_KEY";           //登录标识  是否登录
    private static String REGION_CODE_KEY = "REGION_CODE_KEY";           //地区
    private static String LOGIN_UESR_KEY = "LOGIN_UESR_KEY";           //登录用户名
    /**
     * Holds the DeviceInfoBean list as a JSON array, written by WriteUserDevices.
     */
    private static String UESR_DEVICES_KEY = "UESR_DEVICES_KEY";           //用户wifi门锁列表
    /**
     * Holds the SmartlockBean list as a JSON array, kept apart from UESR_DEVICES_KEY.
     */
    private static String UESR_DEVICES_FIRST = "UESR_DEVICES_FIRST";           //用户门锁列表
    private static String HARDWAREID_KEY = "HARDWAREID_KEY";           //硬件 hardware id
    private static String AGENTINFO_KEY = "AGENTINFO_KEY";           //客服信息


    public static void WriteToken(Context ctx, String token) {
        SharedPrefHelper.getPrefHelper(ctx).putString(TOKEN_KEY, token);
    }

    public static String ReadToken(Context ctx) {
        return SharedPrefHelper.getPrefHelper(ctx).getString(TOKEN_KEY, "");
    }


    public static void WriteLoginState(Context ctx, boolean state) {
        SharedPrefHelper.getPrefHelper(ctx).putBoolean(LOGIN_STATE_KEY, state);
    }

    public static boolean ReadLoginState(Context ctx) {
        return SharedPrefHelper.getPrefHelper(ctx).getBoolean(LOGIN_STATE_KEY, false);
    }

    public static void WriteRegionCode(Context ctx, String region_code) {
        SharedPrefHelper.getPrefHelper(ctx).putString(REGION_CODE_KEY, region_code);
    }

    public static String ReadRegionCode(Context ctx) {
        return SharedPrefHelper.getPrefHelper(ctx).getString(REGION_CODE_KEY, "");
    }

    public static void WriteLoginUser(Context ctx, String user) {
        SharedPrefHelper.getPrefHelper(ctx).putString(LOGIN_UESR_KEY, user);
    }

    public static String ReadLoginUser(Context ctx) {
        return SharedPrefHelper.getPrefHelper(ctx).getString(LOGIN_UESR_KEY, "");
    }


    //读取用户的地区代码和用户名来共同组成唯一的用户id(用户+代码)
    public static String ReadUser(Context ctx) {
        // No separator is added, so region code "cn" and user "user1" give "cnuser1"; with nothing
        // stored, both parts fall back to the empty default.
        return SharedPrefHelper.getPrefHelper(ctx).getString(REGION_CODE_KEY, "") + SharedPrefHelper.getPrefHelper(ctx).getString(LOGIN_UESR_KEY, "");

    }

    public static void WriteUserDevicesFirst(Context ctx, List<SmartlockBean> deviceInfo) {

        // Stores the whole list each time, replacing any earlier array under this key.
        String strJson = JSON.toJSONString(deviceInfo);
        SharedPrefHelper.getPrefHelper(ctx).putString(UESR_DEVICES_FIRST, strJson);

    }

    //当设备其他信息改变后，更新当前的设备列表
    public static void ChangeUserDevicesFirst(Context ctx, SmartlockBean deviceInfo) {

        // Matches on deviceId, so deviceInfo and its deviceId must be non-null. Only the first
        // matching entry is replaced, and it is removed and reinserted at the same index to keep
        // the list order.
        List<SmartlockBean> listBean = ReadUserDevicesFirst(ctx);
        for (int i = 0; i < listBean.size(); i++) {
            if (deviceInfo.deviceId.equals(listBean.get(i).deviceId) == true) {
                listBean.remove(i);
                listBean.add(i, deviceInfo);
                // The full list is written back before MainActivity is told, and only when a match
                // exists; with no match nothing is stored or saved.
                WriteUserDevicesFirst(ctx, listBean);

                MainActivity.getObj().saveData(deviceInfo);
                return;
            }
        }
    }


    public static List<SmartlockBean> ReadUserDevicesFirst(Context ctx) {

        List<SmartlockBean> listBean = new ArrayList<>();

        String strJson = SharedPrefHelper.getPrefHelper(ctx).getString(UESR_DEVICES_FIRST, "");
        // An empty stored string skips parsing and leaves the fresh ArrayList, so callers get an
        // empty list when nothing was written.
        if (strJson.length() > 0) {
            listBean = JSON.parseArray(strJson, SmartlockBean.class);
        }
        return listBean;
    }

    public static void WriteUserDevices(Context ctx, List<DeviceInfoBean> deviceInfo) {

        String strJson = JSON.toJSONString(deviceInfo);
        SharedPrefHelper.getPrefHelper(ctx).putString(UESR_DEVICES_KEY, strJson);

    }

    public static List<DeviceInfoBean> ReadUserDevices(Context ctx) {

        List<DeviceInfoBean> listBean = new ArrayList<>();

        String strJson = SharedPrefHelper.getPrefHelper(ctx).getString(UESR_DEVICES_KEY, "");
        // Same rule as ReadUserDevicesFirst: no stored JSON yields an empty list.
        if (strJson.length() > 0) {
            listBean = JSON.parseArray(strJson, DeviceInfoBean.class);
        }
        return listBean;
    }


    public static void WriteHardwareID(Context ctx, String user) {
        SharedPrefHelper.getPrefHelper(ctx).putString(HARDWAREID_KEY, user);
    }

    public static String ReadHardwareID(Context ctx) {
        return SharedPrefHelper.getPrefHelper(ctx).getString(HARDWAREID_KEY, "");
    }


    /**
     * Both fields are wrapped in one AgentInfoBean and saved as a single JSON object, so they are
     * always read back together.
     */
    public static void WriteAgentInfo(Context ctx, String agent_name, String agent_telephone) {
        AgentInfoBean agentInfoBean = new AgentInfoBean();
        agentInfoBean.agent_name = agent_name;
        agentInfoBean.agent_telephone = agent_telephone;

        String agentBean = JSON.toJSONString(agentInfoBean);
        SharedPrefHelper.getPrefHelper(ctx).putString(AGENTINFO_KEY, agentBean);
    }

    public static AgentInfoBean ReadAgentInfo(Context ctx) {
        AgentInfoBean agentInfoBean = new AgentInfoBean();
        String agentBean = SharedPrefHelper.getPrefHelper(ctx).getString(AGENTINFO_KEY, "");
        // Without stored JSON, a new empty AgentInfoBean is returned instead of null.
        if (agentBean.length() > 0) {
            agentInfoBean = JSON.parseObject(agentBean, AgentInfoBean.class);
        }

        return agentInfoBean;
    }
}

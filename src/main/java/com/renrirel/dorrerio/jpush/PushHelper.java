/*
 * Thin wrapper over the JPush SDK: Init must run before the alias calls, StartPushAccount tags
 * this device with the user account as alias, and StopPush removes that alias.
 */
package com.renrirel.dorrerio.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class PushHelper {

    public static void Init(Context context){
        //初始化推送功能
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
    }

    /**
     * 开启推送
     * @param context
     */
    public static void StartPushAccount(Context context, String user){
        // 根据账号, 配置推送
        int sequence = (int) (Math.random() * 9999 + 1);
        // The sequence is a random 1..9999 (Math.random in [0,1) times 9999 plus 1, truncated; 0.5
        // gives 5000) that JPush hands back in its result callback to match the request.
        JPushInterface.setAlias(context, sequence, user);
    }

    /**
     * 停止推送
     * @param context
     */
    public static void StopPush(Context context) {
        // Same 1..9999 sequence range as in StartPushAccount.
        int sequence = (int) (Math.random() * 9999 + 1);
        JPushInterface.deleteAlias(context, sequence);
    }
}

package com.renrirel.dorrerio.api;

import android.content.Context;

import com.renrirel.dorrerio.api.bean.AddNewDevicePara;

/**
 * Callback-style server API. Results arrive through WDHttp.WDResponse as a code, a message and a
 * JSON object.
 */
public interface WDApi {

    /**
     * 向服务器端发送短信
     * @param context
     * @param region 国家区号
     * @param phone 手机号码
     * @param sms_type 消息类型
     * @param response
     */
    void SendSms(Context context, String region, String phone, String sms_type, WDHttp.WDResponse response);

    /**
     * 向服务器端发送验证码信息并进行操作
     * @param context
     * @param region 国家区号
     * @param phone
     * @param sms_type 消息类型
     * @param sms_code 验证码
     * @param response
     */
    void VerifySmsCode(Context context, String region, String phone, String sms_type, String sms_code, WDHttp.WDResponse response);

    /**
     * 用户注册
     * @param context
     * @param region 国家区号
     * @param phone
     * @param password
     * @param sms_code
     * @param response
     */
    void RegisterNewUser(Context context, String region, String phone, String password, String sms_code, WDHttp.WDResponse response);

    /**
     * 用户重设密码
     * @param context
     * @param phone
     * @param password
     * @param sms_code
     * @param response
     */
    void ResetUserPassword(Context context, String phone, String password, String sms_code, WDHttp.WDResponse response);

    /**
     * 用户登录
     * @param context
     * @param phone
     * @param password
     * @param response
     */
    void UserLogin(Context context, String phone, String password, WDHttp.WDResponse response);

    /**
     * 用户退出
     * @param context
     * @param phone
     * @param response
     */
    void UserLogOut(Context context, String phone, WDHttp.WDResponse response);

    /**
     * 用户注销退出
     * @param context
     * @param phone
     * @param response
     */
    void UserExit(Context context, String phone, WDHttp.WDResponse response);

    /**
     * 取APP升级信息
     * @param context
     * @param response
     */
    void GetAppUpdateInfo(Context context, WDHttp.WDResponse response);

    /**
     * 取服务器配置信息
     * @param context
     * @param response
     */
    void GetServerConfs(Context context, WDHttp.WDResponse response);

    /**
     * 取用户有权查看和使用的设备列表(包括自己的和友人分享的)
     * @param context
     * @param user_id
     * @param response
     */
    void GetUserDevices(Context context, String user_id, WDHttp.WDResponse response);

    /**
     * 添加新设备到用户帐号下面
     * @param context
     * @param user_id
     * @param AddNewDevicePara 包含各项参数的bean
     * @param response
     */
    void AddNewDevice(Context context, String user_id, AddNewDevicePara AddNewDevicePara, WDHttp.WDResponse response);

    /**
     * 删除用户帐号下面的设备
     * @param context
     * @param user_id
     * @param dev_id 要删除的设备ID
     * @param response
     */
    void DeleteDeviceInfo(Context context, String user_id, String dev_id, WDHttp.WDResponse response);

    /**
     * 更新设备参数信息
     * @param context
     * @param user_id
     * @param dev_id 设备ID
     * @param nickname 设备的昵称
     * @param response
     */
    void UpdateDeviceInfo(Context context, String user_id, String dev_id, String nickname, WDHttp.WDResponse response);

    /**
     * 更新设备WiFi信息
     * @param context
     * @param device_id 设备ID
     * @param wifi_ssid 设备连接的WiFi名称
     * @param response
     */
    void UpdateDeviceWiFi(Context context, String device_id, String wifi_ssid, WDHttp.WDResponse response);

    /**
     * 获得用户的朋友信息列表
     * @param context
     * @param user_id
     * @param response
     */
    void GetMyFriends(Context context, String user_id, WDHttp.WDResponse response);

    /**
     * 添加用户的朋友信息
     * @param context
     * @param user_id
     * @param friend_phone
     * @param nickname
     * @param response
     */
    void AddFriend(Context context, String user_id, String friend_phone, String nickname, WDHttp.WDResponse response);

    /**
     * 删除用户的朋友信息
     * @param context
     * @param user_id
     * @param friend_phone
     * @param response
     */
    void DeleteFriend(Context context, String user_id, String friend_phone, WDHttp.WDResponse response);

    /**
     * 更新用户朋友的信息
     * @param context
     * @param user_id
     * @param friend_phone 朋友的电话
     * @param nickname 朋友的昵称
     * @param response
     */
    void UpdateFriendInfo(Context context, String user_id, String friend_phone, String nickname, WDHttp.WDResponse response);

    /**
     * 取制定设备分享给了谁
     * @param context
     * @param user_id
     * @param device_id
     * @param response
     */
    void GetFriendsForDevice(Context context, String user_id, String device_id, WDHttp.WDResponse response);

    /**
     * 取消设备的分享
     * @param context
     * @param user_id
     * @param device_id 设备的id号
     * @param response
     */
    void CancelFriendShareDevice(Context context, String user_id, String device_id, WDHttp.WDResponse response);

    /**
     * 设置设备共享给若干朋友或者取消设备的给若干朋友的共享
     * @param context
     * @param user_id
     * @param device_id 设备的id号
     * @param friends_phone 朋友的手机号码的集合,以"|"分隔
     * @param response
     */
    void ShareDeviceForFriends(Context context, String user_id, String device_id, String friends_phone, WDHttp.WDResponse response);

    /**
     * 查询设备网络配置信息
     * @param context
     * @param device_id 设备ID
     * @param response
     */
    void QueryConfigNetwork(Context context, String device_id, WDHttp.WDResponse response);


}

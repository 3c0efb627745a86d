/*
 * Wraps the smart lock SDK's static Request calls for searching, login, commands, parameters,
 * status and push setup. Device data moves in both directions between SmartlockBean fields and the
 * string-keyed HashMaps the SDK uses. Every device call passes the bean's device ID, the same
 * fixed BackId string and the bean's password, and returns the SDK's integer or map result with
 * little change. Static state is shared by all callers: the last context given to loginSmartlock
 * and the push server address kept by InitPusher.
 */
package com.renrirel.dorrerio.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.project.Volumegate.Request;
import com.renrirel.dorrerio.bean.SmartlockBean;
import com.ta.util.netstate.TANetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HardInterUtil {

	/**
	 * Holds the application context of the most recent context given to loginSmartlock, so the
	 * static field keeps no screen alive.
	 */
	private static Context mContext;

	/**
	 * Holds the last push server address accepted by InitPusher; an empty IP means none has been
	 * set yet.
	 */
	static String ServerIP = "";
	static int ServerPort = 0;

	/**
	 * 搜索智能锁设备,返回搜索到智能锁列表
	 */
	public static List<SmartlockBean> getSmartlockList() {
		List<SmartlockBean> smartlockList = new ArrayList<SmartlockBean>();
		// 1、调用智能锁SDK接口搜索智能锁设备列表
		ArrayList<HashMap<String, String>> rowsList = Request.Search();
		// 2、判断返回智能锁列表是否存在
		if (rowsList == null) {
			// Null means the SDK search returned no list at all; an empty list means the search
			// ran but found nothing.
			return null;
		}
		// 3、若智能锁设备列表存在,则循环遍历
		for (HashMap<String, String> row : rowsList) {
			// 4、将智能锁设备信息映射到SmartlockBean中,添加到List<SmartlockBean>中
			smartlockList.add(getSmartlockByHashMap(row));
		}
		return smartlockList;
	}

	/**
	 * 根据搜索到的智能锁信息的HashMap生成SmartlockBean
	 */
	public static SmartlockBean getSmartlockByHashMap(HashMap<String, String> row) {
		if (row == null) {
			return null;
		}
		// Keys missing from the row leave the matching fields null; connectType is set to 1 for
		// every bean built here.
		SmartlockBean smartlockBean = new SmartlockBean();
		// 1、获取智能硬件设备ID，设置到SmartlockBean中
		smartlockBean.deviceId = row.get("DEVID");
		// 2、获取智能硬件IP地址String，设置到SmartlockBean中
		smartlockBean.ip = row.get("IP");
		// 3、获取智能硬件MAC地址String，设置到SmartlockBean中
		smartlockBean.mac = row.get("MAC");
		// 4、获取智能硬件端口号String，设置到SmartlockBean中
		smartlockBean.port = row.get("PORT");
		// 5、获取服务器IP地址String，设置到SmartlockBean中
		smartlockBean.serviceIp = row.get("SEVERIP");
		// 6、获取服务器端口号String，设置到SmartlockBean中
		smartlockBean.servicePort = row.get("SEVERPORT");
		// 7、智能锁连接方式，设置到SmartlockBean中
		smartlockBean.connectType = 1;
		return smartlockBean;
	}

	/**
	 * 根据SmartlockBean生成HashMap<String, String>
	 */
	public static HashMap<String, String> getHashMapBySmartlock(SmartlockBean smartlockBean) {
		// 1、判断SmartlockBean是否存在
		if (smartlockBean == null) {
			// Null in gives null out. The keys match those getSmartlockByHashMap reads, so the two
			// methods convert back and forth, but connectType and password are not carried over.
			return null;
		}
		// 2、将SmartlockBean中智能硬件相关信息写入到HashMap中
		HashMap<String, String> map = new HashMap<String, String>();
		// 3、将SmartlockBean中智能硬件设备ID写入到HashMap中
		map.put("DEVID", smartlockBean.deviceId);
		// 4、将SmartlockBean中智能硬件IP地址String写入到HashMap中
		map.put("IP", smartlockBean.ip);
		// 5、将SmartlockBean中MAC地址String写入到HashMap中
		map.put("MAC", smartlockBean.mac);
		// 6、将SmartlockBean中智能硬件端口号写入到HashMap中
		map.put("PORT", smartlockBean.port);
		// 7、将SmartlockBean中服务器IP地址写入到HashMap中
		map.put("SEVERIP", smartlockBean.serviceIp);
		// 8、将SmartlockBean中服务器端口号写入到HashMap中
		map.put("SEVERPORT", smartlockBean.servicePort);
		return map;
	}


	/**
	 * 开启智能硬件
	 */
	public static int openSmartlock(SmartlockBean smartlockBean) {
		// 设置设备BackId号
		String deviceBackId = "ABCDEF123456";
		// 调用智能硬件SDK开锁接口，传入设备ID，设备BackId号，智能硬件密码
		int result = Request.Open(smartlockBean.deviceId, deviceBackId, smartlockBean.password);
		// 返回SDK调用结果
		return result;
	}

	/**
	 * 停止
	 */
	public static int stopSmartlock(SmartlockBean smartlockBean)
    {
		// 设置设备BackId号
		String deviceBackId = "ABCDEF123456";
		// 调用智能硬件SDK停止接口，传入设备ID，设备BackId号，智能硬件密码
		int result = Request.Stop(smartlockBean.deviceId, deviceBackId, smartlockBean.password);
		// 返回SDK调用结果
		return result;
	}

	/**
	 * 关闭智能硬件
	 */
	public static int closeSmartlock(SmartlockBean smartlockBean)
    {
		// 设置设备BackId号
		String deviceBackId = "ABCDEF123456";
		// 调用智能硬件SDK关闭接口，传入设备ID，设备BackId号，智能硬件密码
		int result = Request.Close(smartlockBean.deviceId, deviceBackId, smartlockBean.password);
		// 返回SDK调用结果
		return result;
	}


	/**
	 * 打锁舌
	 */
	public static int lockSmartlock(SmartlockBean smartlockBean)
    {
		// 设置设备BackId号
		String deviceBackId = "ABCDEF123456";
		// 调用智能硬件SDK锁定接口，传入设备ID，设备BackId号，智能硬件密码
		int result = Request.Lock(smartlockBean.deviceId, deviceBackId, smartlockBean.password);
		// 返回SDK调用结果
		return result;
	}

	/**
	 * 设备重启
	 */
	public static int restartSmartlock(SmartlockBean smartlockBean)
    {
		// 设置设备BackId号
		String deviceBackId = "ABCDEF123456";
		// 调用智能硬件SDK重启接口，传入设备ID，设备BackId号，智能硬件密码
		int result = Request.Reboot(smartlockBean.deviceId, deviceBackId, smartlockBean.password);
		// 返回SDK调用结果
		return result;
	}

	/**
	 * 设置智能锁参数
	 *
	 * @return -1失败
	 */
	public static int setSmartlockParams(SmartlockBean newSmartlockBean, String oldPWD) {
		// A null old password fails at once with -1, before any map is built.
		if (oldPWD == null) {
			return -1;
		}
		int result = -1;
		// The new values are sent under the SDK's parameter keys, and the int settings are written
		// as decimal strings, so a beepEnable of 1 is sent as "1".
		HashMap<String, String> newSLBParamsMap = new HashMap<String, String>();
		newSLBParamsMap.put("SERVERIP", newSmartlockBean.serviceIp);
		newSLBParamsMap.put("SERVERPORT", newSmartlockBean.servicePort);
		newSLBParamsMap.put("WIFIPASSWD", newSmartlockBean.wifiPsd);
		newSLBParamsMap.put("SSID", newSmartlockBean.wifiSSID);
		newSLBParamsMap.put("PASSWD", newSmartlockBean.password);
		newSLBParamsMap.put("BEEPSOUND", Integer.toString(newSmartlockBean.beepEnable));
		newSLBParamsMap.put("B_STIME", Integer.toString(newSmartlockBean.beepSTime));    //开始时间
		newSLBParamsMap.put("B_ETIME", Integer.toString(newSmartlockBean.beepETime));
		newSLBParamsMap.put("AUTOCLOSE", Integer.toString(newSmartlockBean.closeDEnable));
		newSLBParamsMap.put("A_STIME", Integer.toString(newSmartlockBean.closeDSTime));    //开始时间
		newSLBParamsMap.put("A_ETIME", Integer.toString(newSmartlockBean.closeDETime));
		// Any exception from the SDK call becomes the same -1 as a null old password.
		try {
			result = Request.SetParams(newSmartlockBean.deviceId, "ABCDEF123456", oldPWD, newSLBParamsMap);
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}

	/**
	 * 获取智能锁参数
	 *
	 * @return 智能锁参数对象
	 */
	public static SmartlockBean getSmartlockParams(SmartlockBean smartlockBean) {
		if (smartlockBean == null) {
			return null;
		}
		// The bean's current password authenticates the read.
		HashMap<String, String> retMap = Request.GetParams(smartlockBean.deviceId, "ABCDEF123456", smartlockBean.password);
		// RESULT must be present and numeric, because Integer.parseInt throws otherwise; only -1
		// counts as failure.
		int iResult = Integer.parseInt(retMap.get("RESULT"));
		if (iResult == -1) {
			return null;
		} else {
			// On success the passed bean is updated in place and returned, so the caller's
			// reference sees the new values, including the password read from the PASSWORD key.
			smartlockBean.serviceIp = retMap.get("SERVERIP");
			smartlockBean.servicePort = retMap.get("SERVERPORT");
			smartlockBean.ip = retMap.get("IP");
			smartlockBean.wifiSSID = retMap.get("SSID");
			smartlockBean.wifiPsd = retMap.get("WIFIPASSWD");
			smartlockBean.password = retMap.get("PASSWORD");
			// Each of these six settings must come back as a numeric string, or parseInt throws.
			smartlockBean.beepEnable = Integer.parseInt(retMap.get("BEEPSOUND"));
			smartlockBean.beepSTime = Integer.parseInt(retMap.get("B_STIME"));
			smartlockBean.beepETime = Integer.parseInt(retMap.get("B_ETIME"));
			smartlockBean.closeDEnable = Integer.parseInt(retMap.get("AUTOCLOSE"));
			smartlockBean.closeDSTime = Integer.parseInt(retMap.get("A_STIME"));
			smartlockBean.closeDETime = Integer.parseInt(retMap.get("A_ETIME"));
			return smartlockBean;
		}
	}

	/**
	 * 登录智能锁设备
	 */
	public static int loginSmartlock(SmartlockBean smartlockBean, Context context) {
		// The application context is stored before the null checks, so even a call that fails with
		// -1 or 2 replaces the stored context; a null context throws here.
		mContext = context.getApplicationContext();
		if (smartlockBean == null) {
			// This method sets two return codes itself, -1 for no bean and 2 for no password;
			// every other value comes from the SDK.
			return -1;
		}

		if (smartlockBean.password == null) {
			return 2;
		}
		String phoneStatus = "";
		// PhoneStatus is WiFi only when Wi-Fi is connected and the network name contains the
		// marker below; any other network, or none, is reported as 3G.
		if (TANetWorkUtil.isWifiConnected(mContext)) {
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String currentSSID = wifiInfo.getSSID();
			if (currentSSID.contains("Miters")) {
				phoneStatus = "WiFi";
			} else {
				phoneStatus = "3G";
			}
		} else {
			phoneStatus = "3G";
		}

		// PhoneStatus：WiFi   3G
		int result;
		HashMap<String, String> loginParamsMap = new HashMap<String, String>();
		loginParamsMap.put("DEVIP", smartlockBean.ip);
		loginParamsMap.put("DEVPORT", (smartlockBean.port));
		loginParamsMap.put("SERVERIP", (smartlockBean.serviceIp));
		loginParamsMap.put("SERVERPORT", smartlockBean.servicePort);
		// NetStatus is always sent as LAN, whatever PhoneStatus is.
		loginParamsMap.put("NetStatus", "LAN");

		loginParamsMap.put("PhoneStatus", phoneStatus);
		try {
			result = Request.LoginDevice(smartlockBean.deviceId, "ABCDEF123456", smartlockBean.password, loginParamsMap);
		} catch (Exception e) {
			// Any exception from the SDK login becomes -1.
			result = -1;
		}
		return result;
	}

	/**
	 * 获取智能锁状态
	 *
	 * @return 状态信息列表
	 */
	public static ArrayList<String> getSmartlockStatus(SmartlockBean smartlockBean) {
		if (smartlockBean == null) {
			return null;
		}
		// The list holds eight entries in fixed order: RESULT, STATUS, LASTOPEN, LASTCLOSE,
		// LASTPRY, LASTREBOUND, VERSION, DOORSITE. Index 0 is the result and index 7 the door
		// site, and a key absent from the reply leaves a null in its slot.
		ArrayList<String> slbStatus = new ArrayList<String>();
		HashMap<String, String> retMap = Request.Status(smartlockBean.deviceId, "ABCDEF123456", smartlockBean.password);
		String result, status, lastOpen, lastClose, lastPry, lastRebound, version, doorSite;
		result = retMap.get("RESULT");
		status = retMap.get("STATUS");
		lastOpen = retMap.get("LASTOPEN");
		lastClose = retMap.get("LASTCLOSE");
		lastPry = retMap.get("LASTPRY");
		lastRebound = retMap.get("LASTREBOUND");
		version = retMap.get("VERSION");
		doorSite = retMap.get("DOORSITE");
		slbStatus.add(result);
		slbStatus.add(status);
		slbStatus.add(lastOpen);
		slbStatus.add(lastClose);
		slbStatus.add(lastPry);
		slbStatus.add(lastRebound);
		slbStatus.add(version);
		slbStatus.add(doorSite);
		return slbStatus;
	}


	/**
	 * 初始化推送服务
	 */
	public static int InitPusher(String ServerIP_New, int ServerPort_New, String backID) {
		// A new address replaces both the stored IP and the port. When the IP passed is empty, the
		// address from earlier is reused.
		if (!"".equals(ServerIP_New)) {
			ServerIP = ServerIP_New;
			ServerPort = ServerPort_New;
		}
		// For example, a first call with an IP and port 9000 stores both; a later call with "" and
		// any port reuses the stored IP and 9000.
		if (!"".equals(ServerIP)) {
			return Request.InitPushWith(ServerIP, ServerPort, "ALARM", "ABCDEF123456", "dorrerio", "ABCDEF123456", backID);
		}
		// Returns -1 when no IP has ever been given.
		return -1;
	}

}

/*
 * Exposes the app's account, friend, device-sharing, device and server calls. Each method packs
 * its arguments into a JSONObject under fixed field names and hands it with an endpoint path to a
 * fresh WDHttp. It passes on to the caller's WDResponse the code, msg and data that WDHttp
 * reports. No state is kept between calls, and the methods can be called in any order. Any order
 * the server needs, such as an SMS code before registering, is up to the caller.
 */
package com.renrirel.dorrerio.api;

import android.content.Context;

import com.renrirel.dorrerio.api.bean.AddNewDevicePara;
import com.renrirel.dorrerio.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless: every method builds a new request object and a new WDHttp, so one instance can serve
 * calls from anywhere that has a Context.
 */
public class WDApiImpl implements WDApi {

	//账号登录
	@Override
	public void UserLogin(Context _context, String _user, String _password, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("user",_user);
			jsonReq.put("password", MD5Util.MD5(_password));
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		// The inner WDResponse is never null, so WDHttp's own null checks always pass. The check
		// inside it is what lets a caller pass null and simply ignore the result.
		new WDHttp(_context).HttpRquest("/user/login.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}

	//退出当前账号
	@Override
	public void UserExit(Context _context, String _user, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("user",_user);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		new WDHttp(_context).HttpRquest("/user/account_exit.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}

	//账号登出
	@Override
	public void UserLogOut(Context _context, String _user, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("user",_user);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		new WDHttp(_context).HttpRquest("/user/logout.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}
	
	//发送手机验证码
	@Override
	public void SendSms(Context _context, String region, String _phoneNumber, String _type, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("region",region);
			jsonReq.put("phoneNumber",_phoneNumber);
			jsonReq.put("type",_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		new WDHttp(_context).HttpRquest("/sms/send.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}
	
	//校验手机验证码
	@Override
	public void VerifySmsCode(Context _context, String region, String _phoneNumber, String _type, String _code, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("region",region);
			jsonReq.put("phoneNumber",_phoneNumber);
			jsonReq.put("type",_type);
			jsonReq.put("code",_code);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		new WDHttp(_context).HttpRquest("/sms/verify.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}
	
	//注册新用户
		@Override
	public void RegisterNewUser(Context _context, String region, String _phoneNumber, String _password, String _code, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("region",region);
			jsonReq.put("phoneNumber",_phoneNumber);
			jsonReq.put("password",MD5Util.MD5(_password));
			jsonReq.put("code",_code);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
				
		new WDHttp(_context).HttpRquest("/user/register.do", jsonReq, new WDHttp.WDResponse() {		
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {		
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}


	//重置用户密码
	@Override
	public void ResetUserPassword(Context _context, String _user, String _password, String _code, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("user",_user);
			jsonReq.put("password",MD5Util.MD5(_password));
			jsonReq.put("code",_code);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
				
		new WDHttp(_context).HttpRquest("/user/reset_password.do", jsonReq, new WDHttp.WDResponse() {		
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {		
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}
	
	//添加好友
	@Override
	public void AddFriend(Context _context, String _user, String _friend_name, String _nickname, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("user",_user);
			jsonReq.put("friend_name",_friend_name);
			jsonReq.put("nickname",_nickname);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
				
		new WDHttp(_context).HttpRquest("/user/add_friend.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}


	//修改好友信息
	@Override
	public void UpdateFriendInfo(Context _context, String _user, String _friend_name, String _nickname, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("user",_user);
			jsonReq.put("friend_name",_friend_name);
			jsonReq.put("nickname",_nickname);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
				
		new WDHttp(_context).HttpRquest("/user/update_friend.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}


	//删除好友
	@Override
	public void DeleteFriend(Context _context, String _user, String _friend_name, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("user",_user);
			jsonReq.put("friend_name",_friend_name);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
				
		new WDHttp(_context).HttpRquest("/user/del_friend.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}

	//获取用户设备信息
	@Override
	public void GetUserDevices(Context _context, String _user, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("user",_user);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		new WDHttp(_context).HttpRquest("/user_device/getdevices.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}

	//获取好友信息
	@Override
	public void GetMyFriends(Context _context, String _user, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("user",_user);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
				
		new WDHttp(_context).HttpRquest("/user/friends.do", jsonReq, new WDHttp.WDResponse() {
					@Override
					public void CallBack(int _code, String _msg, JSONObject _data) {
						if (wdResponse != null) {
							wdResponse.CallBack(_code, _msg, _data);
						}
					}
				});	
	}

	//给好友分享设备
	@Override
	public void ShareDeviceForFriends(Context _context, String _user, String _device_id, String _friends, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("user",_user);
			jsonReq.put("device_id",_device_id);
			jsonReq.put("friends",_friends);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
				
		new WDHttp(_context).HttpRquest("/share_device/device.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}

	//取消好友分享设备
	@Override
	public void CancelFriendShareDevice(Context _context, String _user, String _device_id, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("user",_user);
			jsonReq.put("device_id",_device_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
				
		new WDHttp(_context).HttpRquest("/share_device/cancel_friendshare.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}

	//获取设备的分享好友
	@Override
	public void GetFriendsForDevice(Context _context,String _user, String _device_id, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("user",_user);
			jsonReq.put("device_id",_device_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		new WDHttp(_context).HttpRquest("/share_device/getfriends.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}

	//添加新设备
	@Override
	public void AddNewDevice(Context _context,String _user, AddNewDevicePara addNewDev, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("user",_user);
			jsonReq.put("device_id",addNewDev.DeviceId);
			// The device type goes under "type" while the other fields keep a device_ or wifi_
			// prefix; the server's field name, not the Java one, decides the key.
			jsonReq.put("device_name",addNewDev.DeviceName);
			jsonReq.put("type",addNewDev.DeviceType);
			jsonReq.put("ap_mode",addNewDev.ApMode);
			jsonReq.put("device_psk",addNewDev.DevicePsk);
			jsonReq.put("wifi_ssid",addNewDev.WifiSSID);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		new WDHttp(_context).HttpRquest("/user_device/add.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});		
	}


	//删除设备
	@Override
	public void DeleteDeviceInfo(Context _context, String _user, String _device_id, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("user",_user);
			jsonReq.put("device_id",_device_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		new WDHttp(_context).HttpRquest("/user_device/del.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}


	//修改设备信息
	@Override
	public void UpdateDeviceInfo(Context _context, String _user, String _device_id, String _device_name, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("user",_user);
			jsonReq.put("device_id",_device_id);
			jsonReq.put("device_name",_device_name);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		new WDHttp(_context).HttpRquest("/user_device/update.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}


	//更新设备Wifi信息
	@Override
	public void UpdateDeviceWiFi(Context _context,String _device_id, String _wifi_ssid, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("device_id",_device_id);
			jsonReq.put("wifi_ssid",_wifi_ssid);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		new WDHttp(_context).HttpRquest("/device/update_wifi.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}

	//获取服务器配置信息
	@Override
	public void GetServerConfs(Context _context, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();		
		new WDHttp(_context).HttpRquest("/device/get_serverConf.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}


	//获取服务器APP升级信息
	@Override
	public void GetAppUpdateInfo(Context _context, final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("type","1");
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		new WDHttp(_context).HttpRquest("/app/getUpdate.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}

	//查询设备网络配置信息
	@Override
	public void QueryConfigNetwork(Context _context, String _device_id,	final WDHttp.WDResponse wdResponse) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("device_id",_device_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		new WDHttp(_context).HttpRquest("/device/query_config.do", jsonReq, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int _code, String _msg, JSONObject _data) {
				if (wdResponse != null) {
					wdResponse.CallBack(_code, _msg, _data);
				}
			}
		});	
	}

}

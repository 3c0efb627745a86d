/*
 * Sends one encrypted JSON POST through the app's shared Volley queue and reports the outcome as a
 * (code, msg, data) triple on a WDResponse. SettingURL must set the base address before the first
 * request, because every call joins it to an endpoint path. HttpRquest checks the network first,
 * encrypts the body and queues the request. The response listener then decrypts and parses the
 * server's code/msg/data. Every local failure is turned into a negative code, so callers handle
 * one callback shape.
 */
package com.renrirel.dorrerio.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.jpush.DorreRioApplication;
import com.renrirel.dorrerio.util.AES.AESEncryptUtil;
import com.renrirel.dorrerio.util.SystemNetUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WDHttp {
	/**
	 * Shared base address for all instances. It stays empty until SettingURL runs, and the path is
	 * joined with no separator, so each path must begin with "/".
	 */
	private static String REQUEST_URL  = "";
	/**
	 * Read each time a request is built, in milliseconds, so a change affects only requests queued
	 * afterwards.
	 */
	public static int timeOut = 10000;
	private Context mContext;
	private static RequestQueue requestQueue;
	
	public static void SettingURL(String _url) {
		REQUEST_URL = _url;
	}
	
	/**
	 * Holds the Context for the network check and for loading the error message string. The
	 * request queue itself comes from the application object, not this context.
	 */
	public WDHttp(Context _context) {
		mContext = _context;
	}
	
	
	/**
	 * Receives the triple once per request. Local failures use -400 (no network), -100 (decryption
	 * gave nothing), -101 (bad JSON) and -401 (transport error), with data null in each case. A
	 * server reply with no "code" gives -1.
	 */
	public interface WDResponse 
	{//http请求中的数据，code, msg, data 三个JSON字段信息。
		public void CallBack(int code, String msg, JSONObject data);
	}
	
	/**
	 * On the no-network path the callback runs at once, inside this call and before it returns.
	 * Otherwise it runs later, when Volley delivers the response or error.
	 */
	public void HttpRquest(String _funcUrl, JSONObject _reqData, final WDResponse wdResponse) 
	{	
		//当前没有网络
		if (SystemNetUtils.getAPNType(mContext)==SystemNetUtils.NetStatue.NotNet.getValue()) {
			if (wdResponse != null) {
				wdResponse.CallBack(-400, "网络不可用", null);
			}
			return;
		}
				
		Log.e("DORRERIO", "url:"+_funcUrl+", http request");
		
		String url = REQUEST_URL + _funcUrl;		
		//加密发送数据
		final String request = AESEncryptUtil.encrypt(_reqData.toString(), "YOUR_AES_KEY");
		
		// The encrypted string is the POST body; JsonStringRequest takes the Context too, and both
		// listeners below hand back a String, not a parsed object.
		JsonStringRequest jsonRequest = new JsonStringRequest(Request.Method.POST, url, request, mContext,
				new Response.Listener<String>() 
				{
					@Override
					public void onResponse(String response) 
					{
						// Decrypted with the same key used to encrypt the request, so both ends
						// must share it.
						String dec_response = AESEncryptUtil.decrypt(response, "YOUR_AES_KEY");
						// An empty result from decryption is treated as failure and stops before
						// JSON parsing, so -100 and -101 stay distinct.
						if (dec_response.length() == 0) {
							if (wdResponse != null) {
								wdResponse.CallBack(-100, "解密失败", null);
							}
							return;
						}
						Log.e("DORRERIO", "http response："+  dec_response);
						if (wdResponse != null) {
							try {
								JSONObject jsonRsp = new JSONObject(dec_response);								
								
								// Defaults keep a valid but incomplete reply from throwing: with
								// no "code", callers get -1 and the fallback message.
								int lCode = jsonRsp.optInt("code", -1);
								String lMsg = jsonRsp.optString("msg", "msg参数为空");
								// data is never null on a parsed reply. For example,
								// {"code":0,"msg":"ok"} gives code 0, msg "ok" and an empty
								// JSONObject.
								JSONObject lData = jsonRsp.optJSONObject("data") != null? 
										jsonRsp.getJSONObject("data") : new JSONObject();
								wdResponse.CallBack(lCode, lMsg, lData);
								
							} catch (JSONException e) {
								e.printStackTrace();
								wdResponse.CallBack(-101, "数据解析失败", null);
							}
						}						
					}					
				},
				new Response.ErrorListener() 
				{
					@Override
					public void onErrorResponse(VolleyError error) 
					{				
						Log.e("DORRERIO", "http response："+  "error==="+error.getMessage());
						
						// The raw Volley error is only logged; callers get a localized string
						// resource with code -401 whatever the cause (timeout, HTTP error or no
						// connection).
						String errMsg = mContext.getString(R.string.wdhttp_check_network);
						if (wdResponse != null) {
							wdResponse.CallBack(-401, errMsg, null);
						}
					}
				});
        
        // Volley tags let the queue cancel every request carrying this tag at once.
        jsonRequest.setTag("SoapRequest");
        // Arguments are the timeout in ms, a retry count of 0 and a backoff multiplier of 1.0. A
        // slow or failed request therefore reports -401 once, after about timeOut ms, and is never
        // sent twice.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(timeOut, 0, 1.0f));//设置重连的次数为0次，不进行重连
        // Uses the application-wide queue, so requests from every WDHttp instance share one queue
        // and one set of tags.
        DorreRioApplication.getInstance().getRequestQueue().add(jsonRequest);
	}
	
	
	/**
	 * Copies each top-level key of the object into a HashMap as the raw value from get. Nested
	 * objects stay JSONObject, and a JSONException stops the copy and returns the entries read so
	 * far.
	 */
	private Map<String, Object> toHashMap(JSONObject jsonObject)
	{
	    Map<String, Object> data = new HashMap<String, Object>(); 
	    try{
			Iterator<String> it = jsonObject.keys(); 
			while (it.hasNext()) 
			{
			     String key = it.next(); 
			     Object json = jsonObject.get(key);
			     data.put(key, json);
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
	    
	    return data;
	}
}

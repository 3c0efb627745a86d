/*
 * Serializable request for a PTZ move: token, device id, channel defaulting to "0", an operation
 * string and a long duration, all under an eagerly created data field.
 */
package com.renrirel.dorrerio.entity;

import java.io.Serializable;

public class ControlMovePTZData implements Serializable
{
	public RequestData data = new RequestData();
	
	public static class RequestData implements Serializable{
		public String token;
		public String deviceId;
		
		public String channelId = "0";
		public String operation;
		public long duration;
		
	}
	
}

/*
 * Serializable request to set a device channel's alarm state: token, device id, channel defaulting
 * to "0", and an enable flag that starts false, under an eagerly created data field.
 */
package com.renrirel.dorrerio.entity;

import java.io.Serializable;

public class DeviceAlarmStatusData implements Serializable
{
	public RequestData data = new RequestData();

	public static class RequestData implements Serializable
	{
		public String token;
		public String deviceId;

		public String channelId = "0";
		public boolean enable;

	}

}

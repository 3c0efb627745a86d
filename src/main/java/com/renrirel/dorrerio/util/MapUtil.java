package com.renrirel.dorrerio.util;

import java.util.Map;

public class MapUtil
{
	/**
	 * 从Map 获取 Key 对应的 String 值，如果Key不存在，则返回 defaultValue
	 */
	public static String GetDefault(Map map , String key , String defaultValue)
	{
		// A null map or null value gives the default. Any other value goes through toString.
		return ((map != null) && (map.get(key) != null)) ? 
                map.get(key).toString() : defaultValue;
	}
	
	/**
	 * 从Map 获取 Key 对应的 Int 值，如果Key不存在，则返回 defaultValue
	 */
	public static int GetDefault(Map map , String key , int defaultValue)
	{
		// A value that is present but not numeric throws NumberFormatException instead of
		// returning the default.
		return ((map != null) && (map.get(key) != null)) ? 
                Integer.parseInt((map.get(key).toString())) : defaultValue;
	}
	
}

/*
 * Serializable request with a token and a list of record region ids under an eagerly created data
 * field; the id list itself starts null.
 */
package com.renrirel.dorrerio.entity;

import java.io.Serializable;
import java.util.List;

public class DeleteCloudRecordsData implements Serializable
{
	public RequestData data = new RequestData();
	
	public static class RequestData implements Serializable{
		public String token;
		public List<String> recordRegionIds;
		
	}
}

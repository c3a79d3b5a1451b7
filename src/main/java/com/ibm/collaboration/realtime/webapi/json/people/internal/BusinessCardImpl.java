/*
 * Serves a DirectoryInfo view whose getJSONObject builds a fresh, empty JSONObject on every call,
 * so a caller can add to it without changing what later calls return.
 */
package com.ibm.collaboration.realtime.webapi.json.people.internal;

import com.ibm.collaboration.realtime.webapi.json.people.DirectoryInfo;
import com.ibm.json.java.JSONObject;

public class BusinessCardImpl implements DirectoryInfo{
	private final String userId;

	public BusinessCardImpl(String userId) {
		super();
		this.userId = userId;
	}
	
	public JSONObject getJSONObject(){
		JSONObject json = new JSONObject();
		return json;
	}
}

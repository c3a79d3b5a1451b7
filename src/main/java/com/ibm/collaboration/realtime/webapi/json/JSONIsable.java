package com.ibm.collaboration.realtime.webapi.json;

import com.ibm.json.java.JSONObject;

/**
 * Interface for marshalling object to JSON
 */
public interface JSONIsable {
	/**
	 * @return a JSON representation of this object
	 */
	public JSONObject getJSONObject();
}

/*
 * Wraps a contacts-search DirectoryInfo and exposes its attributes as JSON for the people web API.
 * getJSONObject copies every attribute entry into a new JSONObject, drops the "Photo" key, and
 * logs the serialized result when FINEST is enabled. A null wrapped info yields an empty object.
 */
package com.ibm.collaboration.realtime.webapi.json.people.internal;

import com.ibm.collaboration.realtime.webapi.json.people.DirectoryInfo;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DirectoryInfoImpl implements DirectoryInfo {
	private final com.ibm.collaboration.realtime.contacts.search.DirectoryInfo directoryInfo;
	  private static final Logger logger = Logger.getLogger(LocationInfoImpl.class.getName());
	  
	public DirectoryInfoImpl(
			com.ibm.collaboration.realtime.contacts.search.DirectoryInfo info) {
		super();
		this.directoryInfo = info;
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject json = null;
		if(this.directoryInfo == null){
			json = new JSONObject();
		}else{
			JSONObject retObj = new JSONObject();
			retObj.putAll(this.directoryInfo.getAttributes());
		    // The key is removed from the copy after putAll, so the source attribute map keeps its
		    // photo entry.
		    retObj.remove("Photo");
		    // The guard skips serialization unless FINEST is on; a serialization failure is only
		    // logged, and the object is still returned.
		    if (logger.isLoggable(Level.FINEST)) {
		      try {
		        logger.finest("JSONObject = " + retObj.serialize());
		      } catch (IOException e) {
		        logger.log(Level.SEVERE, "Error serializing object", e);
		      }
		    }
		    json = retObj;
		}
		return json;
	}

}

/*
 * Parses an update text of the form {"update":[...]} into a list with one DefaultUpdate per space
 * id. Each array element becomes an OperationMemento added to its space's update in array order,
 * with fields "sid", "cn", "type", "op", "key", "value" and "time". A missing or null "time" gives
 * -1. A "value" that is a JSON object or array is serialized back to JSON text; any other value
 * uses toString. The result follows HashMap order, not input order, and an empty array gives an
 * empty list.
 */
package com.ibm.rtccore;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonUpdateEncoder implements UpdateEncoder {
	/**
	 * @see com.ibm.rtccore.UpdateEncoder#encode(com.ibm.rtccore.Update)
	 */
	public String encode(Update update) throws IOException {
		return null;
	}

	/**
	 * @see com.ibm.rtccore.UpdateEncoder#decode(java.lang.String)
	 */
	public List decode(String json) throws IOException {
		JSONObject jsonObject = JSONObject.parse(json);
		// The "update" entry must be a JSONArray; the cast below requires it.
		JSONArray jsonArray   = (JSONArray)  jsonObject.get("update");
		Map updates 		  = new HashMap();
		
	    for(Iterator iter = jsonArray.iterator(); iter.hasNext();) {
  	      JSONObject object = (JSONObject) iter.next();
  	      
	      String spaceId = (String)object.get("sid");
	      String channelName = (String)object.get("cn");
	      String type = (String)object.get("type");
	      String op = (String)object.get("op");
	      String key = (String)object.get("key");
	      Long timestamp = new Long(-1);
	      if (object.containsKey("time")) {
		      Object timestampobj = object.get("time");
		      // A present "time" value is cast to Long, so it must be an integer-typed JSON
		      // number.
		      if (timestampobj != null)
		    	  timestamp = (Long)timestampobj;
	      }
	      Object valueObj = object.get("value");
	      String value;
	      if (valueObj instanceof JSONObject)
	    	  value = ((JSONObject)valueObj).serialize();
	      else if (valueObj instanceof JSONArray)
	    	  value = ((JSONArray)valueObj).serialize();
	      else
	    	  value = valueObj.toString();
	      // Elements with the same "sid" add to one shared DefaultUpdate, even when they are not
	      // next to each other in the array.
	      DefaultUpdate defaultUpdate = getUpdateForSpace(updates,
	    			spaceId);
	      defaultUpdate.addOperation(new OperationMemento(channelName,
	      					type,op,key,value,timestamp.longValue()));
	      
	    }
        return new ArrayList(updates.values());
	}

	/**
	 * Returns the update already stored for spaceId, or creates one and stores it, so each space
	 * id maps to exactly one DefaultUpdate.
	 */
	protected DefaultUpdate getUpdateForSpace(Map updates, String spaceId) {
		DefaultUpdate defaultUpdate = (DefaultUpdate) updates.get(spaceId);
		if( defaultUpdate == null ){
            defaultUpdate = new DefaultUpdate(spaceId);
            updates.put(spaceId, defaultUpdate );
		}
		return defaultUpdate;
	}

}

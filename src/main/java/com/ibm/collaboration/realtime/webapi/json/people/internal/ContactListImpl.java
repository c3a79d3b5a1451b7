/*
 * Turns the buddy list held by BuddyListMgr into JSON. The constructor captures the list once, and
 * getJSONObject converts each root group through GroupImpl, which recurses into that group's
 * persons and private subgroups, then stores the results under "rootGroups".
 */
package com.ibm.collaboration.realtime.webapi.json.people.internal;

import com.ibm.collaboration.realtime.buddylist.BuddyList;
import com.ibm.collaboration.realtime.buddylist.internal.BuddyListMgr;
import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.webapi.json.people.ContactList;
import com.ibm.json.java.JSONObject;

public class ContactListImpl implements ContactList {
	
	private final BuddyList buddylist;
	
	public ContactListImpl(){
		// Captured at construction, so each later getJSONObject call reads this same list
		// reference.
		buddylist = BuddyListMgr.getInstance().getBuddyList();
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject val = new JSONObject();
		Group[] rootGroup = this.buddylist.getRootGroups();
		JSONObject[] objs = new JSONObject[rootGroup.length];
		for (int i =0 ;i < rootGroup.length ; i ++){
			objs[i] = new GroupImpl(rootGroup[i]).getJSONObject();
		}
		val.put("rootGroups", this.getJSONArray(objs));
		return val;
	}
	
	/**
	 * Stands in for an array with an object keyed by index strings: three groups become keys "0",
	 * "1" and "2", in the order getRootGroups returned them.
	 */
	private JSONObject getJSONArray(JSONObject[] objs){
		JSONObject arr = new JSONObject();
		for(int i =0 ; i < objs.length ; i ++){
			arr.put(Integer.toString(i), objs[i]);
		}
		return arr;
	}

}

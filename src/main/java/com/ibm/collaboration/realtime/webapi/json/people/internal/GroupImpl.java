/*
 * Converts a people Group into a nested JSONObject. Group fields are written first, then each
 * member through PersonImpl under "persons". For private groups, each subgroup goes through a new
 * GroupImpl under "groups", so a tree of private groups is serialized depth-first by recursion.
 * Collections are encoded as objects keyed by decimal index strings via getJSONArray. FINER
 * logging records entry, and FINEST logging dumps the finished result.
 */
package com.ibm.collaboration.realtime.webapi.json.people.internal;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PrivateGroup;
import com.ibm.collaboration.realtime.people.internal.GroupUtil;
import com.ibm.collaboration.realtime.webapi.json.people.Group;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GroupImpl implements Group{

	private static final Logger logger = Logger.getLogger(PersonImpl.class
		      .getName());
	
	private final com.ibm.collaboration.realtime.people.Group group;

	public GroupImpl(com.ibm.collaboration.realtime.people.Group group) {
		super();
		this.group = group;
	}

	@Override
	public JSONObject getJSONObject(){
		if (logger.isLoggable(Level.FINER)) {
		      logger.entering(GroupImpl.class.getName(), "getJSONObject()");
		    }
		    JSONObject retObj = new JSONObject();
		    
		    //get the group parameters
		    retObj.put("description", group.getDescription());
		    retObj.put("id", group.getId());
		    retObj.put("name", group.getName());
		    retObj.put("type", group.getType());
		    retObj.put("onlinePersonCount", group.getOnlinePersonCount());
		    retObj.put("personCount", group.getPersonCount());
		    
		    //get the person array
		    Person[] persons = group.getPersons();
		    JSONObject[] objs = new JSONObject[persons.length];
		    for(int i=0; i < persons.length ; i ++){
		    	PersonImpl personimpl = new PersonImpl(persons[i]);
		    	objs[i] = personimpl.getJSONObject();
		    }
		    retObj.put("persons", this.getJSONArray(objs));
		    
		 //get the subgroup if needed
		    if(GroupUtil.isPrivateGroup(group)){
		    	com.ibm.collaboration.realtime.people.Group[] groups = ((PrivateGroup)group).getSubGroups();
		    	// An empty subgroup array leaves the "groups" key out entirely instead of writing
		    	// an empty object, so a reader must treat a missing key as no subgroups.
		    	if(groups.length >0){
		    		JSONObject[] groupobjs = new JSONObject[groups.length];
		    		for(int i=0 ; i< groups.length; i ++){
		    			GroupImpl groupimpl = new GroupImpl(groups[i]);
		    			groupobjs[i] = groupimpl.getJSONObject();
		    		}
		    		retObj.put("groups", this.getJSONArray(groupobjs));
		    	}
		    }
		    if (logger.isLoggable(Level.FINEST)) {
		      try {
		        logger.finest("JSONObject = " + retObj.serialize());
		      } catch (IOException e) {
		        logger.log(Level.SEVERE, "Error serializing object", e);
		      }
		    }


		return retObj;
	}
	
	
	/**
	 * Builds an index-keyed object: two members give {"0": ..., "1": ...}, and an empty input
	 * gives {}.
	 */
	private JSONObject getJSONArray(final JSONObject[] metaObjs){
		JSONObject arr = new JSONObject();
		for(int i=0 ; i< metaObjs.length ;i++){
			arr.put(Integer.toString(i), metaObjs[i]);
		}
		return arr;
	}
}

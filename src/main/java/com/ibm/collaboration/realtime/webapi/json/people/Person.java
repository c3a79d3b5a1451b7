/*
 * JSON-renderable view of a person: ids, names, status and status message, directory and location
 * info, external and gateway details, hover text, last chat time, and the underlying
 * people-service Person.
 */
package com.ibm.collaboration.realtime.webapi.json.people;

import com.ibm.collaboration.realtime.webapi.json.JSONIsable;

public interface Person extends JSONIsable{
	
	String getId();

	String getContactId();

	String getName();

	String getDisplayName();

	int getStatus();

	String getStatusMessage();

	DirectoryInfo getDirectoryInfo();

	boolean isExternal();

	String getGatewayCommunity();

	LocationInfo getLocationInfo();

	String getCommunityId();

	String getHoverText();

	long getLastChatTime();

	com.ibm.collaboration.realtime.people.Person getSTPerson();
}

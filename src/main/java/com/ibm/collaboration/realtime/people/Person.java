/*
 * Read and listen view of one person: ids, names, status with its message, directory and location
 * data, a free store of values by key, and property change listeners. PeopleServiceImpl keeps one
 * instance per contact and community and sets status and name from what the server says.
 */
package com.ibm.collaboration.realtime.people;

import com.ibm.collaboration.realtime.LocationInfo;
import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;

import com.ibm.rcp.realtime.livenames.LiveName;

import java.beans.PropertyChangeListener;

/**
 * A person of a community, with their status as the server tells it. Property change listeners
 * hear {@link #PROP_STATUS} and {@link #PROP_DISPLAY_NAME}.
 */
public interface Person extends LiveName {

	/**
	 * PeopleUtil.convertFromRtcStatus maps server status names to these; PeopleUtil.canAcceptChat
	 * refuses OFFLINE, DND and MOBILE_DND.
	 */
	int STATUS_OFFLINE = 0;
	int STATUS_ACTIVE = 1;
	int STATUS_AWAY = 2;
	int STATUS_DND = 3;
	int STATUS_IDLE = 4;
	int STATUS_IN_MEETING = 5;
	int STATUS_MOBILE_DND = 8;

	/**
	 * Also the property names of the PersonEvents that PeopleServiceImpl sends to person
	 * listeners.
	 */
	String PROP_STATUS = "status"; //$NON-NLS-1$
	String PROP_DISPLAY_NAME = "displayName"; //$NON-NLS-1$

	/** The person's id in the client: {@code contactId::communityId}. */
	String getId();

	/** The person's user id on the community server. */
	String getContactId();

	String getCommunityId();

	String getName();

	String getDisplayName();

	void setDisplayName(String name);

	/** One of the STATUS_ values. */
	int getStatus();

	String getStatusMessage();

	/**
	 * An external person is never a chat partner for PeopleUtil.canAcceptChat and never needs a
	 * lookup for PeopleCacheMgr.
	 */
	boolean isExternal();

	boolean isLocalUser();

	DirectoryInfo getDirectoryInfo();

	void setDirectoryInfo(DirectoryInfo info);

	LocationInfo getLocationInfo();

	/** The text shown when hovering over the person: name, status and status message. */
	String getHoverText();

	/** When the user last chatted with the person (milliseconds since 1970; 0 if never). */
	long getLastChatTime();

	/** The community a telephone-number person is reached through. */
	String getGatewayCommunity();

	Object getData(String key);

	void setData(String key, Object value);

	/** Removes the data of the key; returns what it was. */
	Object removeData(String key);

	void addPropertyChangeListener(PropertyChangeListener l);

	void removePropertyChangeListener(PropertyChangeListener l);
}

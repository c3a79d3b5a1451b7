/*
 * Declares the controller contract: logging in, joining, leaving and refreshing named spaces,
 * sending messages, and editing list and map entries inside a space, with most edits reporting
 * back through a RequestHandler.
 */
package com.ibm.rtccore;

import com.ibm.json.java.JSONObject;
import com.ibm.rtccore.connection.httpclient.LoginResult;
import com.ibm.rtccore.notificationcenter.NotificationCenter;

/**
 * 
 * The main controller for the rtccore api. 
 *
 */
public interface RtcController {

	public LoginResult login();

	public void join(String spaceName, String key, String host);// connect to a container

	public void join(String spaceName, String host, JSONObject metaData);

	public void leave(String spaceName);

	public void refresh(String spaceName);

	public void sendMessage(String containerName, String key, String value, RequestHandler handler);

	public void addListEntry(String spaceName, String listName, String value, RequestHandler handler);

	public void removeListEntry(String spaceName, String listName, String value,RequestHandler handler);

	public void updateMapEntry(String spaceName, String mapName, String key, String value,RequestHandler handler);

	public void removeMapEntry(String spaceName, String mapName, String key, RequestHandler handler);

	/**
	 * Same parameters as removeMapEntry.
	 */
	public void removeMapEntrySync(String spaceName, String mapName, String key, RequestHandler handler);

	public void updateMapEntryByPrefix(String spaceName, String mapName, String key,String value, String removePrefix, RequestHandler handler);

	public void removeMapEntryByPrefix(String spaceName, String mapName, String removePrefix,RequestHandler handler);

	/**
	 * Unlike the entry-level edits, removing a whole map takes no RequestHandler.
	 */
	public void removeMap(String spaceName, String mapName);

	/**
	 * UpdateAdapter registers for "Update" notifications through the center returned here.
	 */
	public NotificationCenter getNotificationCenter();
	
	public void clearConnectionState();
}

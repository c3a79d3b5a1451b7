/*
 * Callback telling listeners that the persistent chat alert list changed.
 */
package com.ibm.collaboration.realtime.persistentchat;

interface IPersistentChatAlertMgrListener {
	void persistentChatAlertListChanged();

}

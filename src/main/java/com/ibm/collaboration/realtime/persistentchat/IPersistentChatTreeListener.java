/*
 * Callbacks for changes to the persistent chat tree of folders and chats. They cover full
 * refreshes and updates, added, removed, moved or renamed items, new-activity flags switched on or
 * off, and failure status codes.
 */
package com.ibm.collaboration.realtime.persistentchat;

import java.util.List;

interface IPersistentChatTreeListener {
	void persistentChatTreeDataRefresh();
	void persistentChatAddChat(PCItemFolder aFolder, PCItemChat aChat);
	void persistentChatRemoveChat(PCItemChat aChat);
	void persistentChatRemoveFolder(PCItemFolder aFolder);
	void persistentChatNewActivity(PCItemChat aChat, boolean aTurnOn);
	void persistentItemMoved(PCItem aChat);
	void persistentChatFolderRenamed(PCItemFolder aFolder);
	void persistentChatAddFolder(PCItemFolder aParent, PCItemFolder newFolder);
	void persistentChatFailure(int status);
	void persistentChatTreeUpdate(List aList);
}

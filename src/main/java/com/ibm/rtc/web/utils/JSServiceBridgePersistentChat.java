/*
 * Callbacks that the plug-in implements for page events: chats or folders added to or removed from
 * server folders, file downloads, and opening a chat by group id and name, which returns a boolean
 * result.
 */
package com.ibm.rtc.web.utils;

/**
 * The persistent chat plug-in's handlers of calls that pages in the embedded browser make through
 * JSServiceBridge.
 */
public interface JSServiceBridgePersistentChat {
	void chatAddedToServerFolder(String chatRoomId, String groupFolderId);

	void chatRemovedFromServerFolder(String chatRoomId);

	void folderAddedToServerFolder(String groupFolderName, String filePath, String groupFolderId);

	void folderRemovedFromServerFolder(String groupFolderName);

	void downloadFile(String groupFolderId, String fileId, String fileName);

	boolean openChat(String groupId, String groupName);
}

/*
 * Read-and-send view of one chat, handed to toolbar actions and other extensions.
 * ImChatWindowHandler implements it; there, getFirstPartner is the person the window was opened
 * for.
 */
package com.ibm.collaboration.realtime.chatwindow;

import com.ibm.collaboration.realtime.people.Person;

/**
 * One chat: its community, conversation and partners, as the chat window's actions and
 * extensions see it.
 */
public interface ChatWindowHandler {

	String getCommunityId();

	String getConversationId();

	ImChatWindowPartner getFirstPartner();

	/** The user in the chat. */
	ImChatWindowPartner getLocalPartner();

	/** The people in the chat, the user included. */
	Person[] getParticipants();

	/** Sends text to the partners and shows it in the transcript. */
	void sendText(String text);

	void close();
}

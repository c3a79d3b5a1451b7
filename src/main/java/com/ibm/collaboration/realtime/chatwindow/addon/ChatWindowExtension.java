/*
 * Contract for window add-ons: the window hands itself over through setChatWindowHandler, and
 * getChatWindowHandler returns it.
 */
package com.ibm.collaboration.realtime.chatwindow.addon;

import com.ibm.collaboration.realtime.chatwindow.ChatWindowHandler;

/**
 * A part added to a chat window, handed the chat it belongs to.
 */
public interface ChatWindowExtension {

	ChatWindowHandler getChatWindowHandler();

	void setChatWindowHandler(ChatWindowHandler handler);
}

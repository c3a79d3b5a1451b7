package com.ibm.collaboration.realtime.chat.actions;

import com.ibm.collaboration.realtime.chatwindow.ChatWindowHandler;
import com.ibm.collaboration.realtime.chatwindow.ImChatWindowHandler;
import com.ibm.collaboration.realtime.chatwindow.addon.ChatWindowExtension;

import org.eclipse.jface.action.Action;

/**
 * An action of a chat window's toolbar, contributed in the {@link ImChatWindowHandler#ACTIONS_POINT}
 * extension point. The window hands it its chat, calls {@link #doEnablement()} when the chat
 * changes, shows it only when {@link #isVisible()} and calls {@link #dispose()} on close.
 */
public class ChatWindowAction extends Action implements ChatWindowExtension {

	private ChatWindowHandler handler;

	public ChatWindowAction() {
	}

	public ChatWindowAction(String text, int style) {
		super(text, style);
	}

	public ChatWindowHandler getChatWindowHandler() {
		return handler;
	}

	public ImChatWindowHandler getChatWindowHandlerInternal() {
		return (ImChatWindowHandler) handler;
	}

	public void setChatWindowHandler(ChatWindowHandler handler) {
		this.handler = handler;
		doEnablement();
	}

	/** Updates the enablement from the chat. */
	public void doEnablement() {
		setEnabled(isEnabled());
	}

	public boolean isVisible() {
		return true;
	}

	public void dispose() {
		handler = null;
	}
}

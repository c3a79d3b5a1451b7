/*
 * Routes bus events to chat windows by their conversationID. A focus request only raises an
 * existing window, while the three opening events create a window when there is none; other events
 * for unknown conversations are dropped. Text, entries, exits, and connection closes or failures
 * then become textReceived, partnerJoined or partnerGone calls.
 */
package com.ibm.collaboration.realtime.chatwindow.internal;

import com.ibm.collaboration.realtime.chatwindow.ImChatPlugin;
import com.ibm.collaboration.realtime.chatwindow.ImChatWindowHandler;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventGuiAdapter;
import com.ibm.collaboration.realtime.messages.im.ImChatWindowForceFocusMessage;
import com.ibm.collaboration.realtime.ui.DisplayLoop;

/**
 * Opens and feeds the chat windows from the IM messages on the bus.
 */
public class ChatWindowMessageHandler extends MessageEventGuiAdapter {

	protected void registerEvents() {
		registerEventListener(MessageEventConstants.ImTextConnectionOpenSuccess);
		registerEventListener(MessageEventConstants.ImTextConnectionOpenFailed);
		registerEventListener(MessageEventConstants.ImTextReceived);
		registerEventListener(MessageEventConstants.ImTextConnectionClosed);
		registerEventListener(MessageEventConstants.ManyToManyUserEnterExit);
		registerEventListener(ImChatWindowForceFocusMessage.CODE);
	}

	public void guiHandleMessageEvent(MessageEvent event) {
		String conversation = (String) event.getProperty("conversationID"); //$NON-NLS-1$
		// Handled first and alone: it never opens a window, and a focus request for a closed
		// conversation does nothing.
		if (event.matches(ImChatWindowForceFocusMessage.CODE)) {
			ImChatWindowHandler h = ImChatPlugin.getChatWindow(conversation);
			if (h != null) {
				h.getShell().forceActive();
			}
			return;
		}
		String partner = (String) event.getProperty("partnerID"); //$NON-NLS-1$
		ImChatWindowHandler h = ImChatPlugin.getChatWindow(conversation);
		// An open success opens the window and adds nothing more; a failed open opens it so the
		// unreachable notice can be shown.
		if (h == null && (event.matches(MessageEventConstants.ImTextConnectionOpenSuccess)
				|| event.matches(MessageEventConstants.ImTextConnectionOpenFailed)
				|| event.matches(MessageEventConstants.ImTextReceived))) {
			// connectionUID carries the community id, as in the events the window posts itself.
			h = ImChatPlugin.openChatWindow(DisplayLoop.getDisplay(), (String) event.getProperty("connectionUID"), conversation, partner); //$NON-NLS-1$
		}
		if (h == null) {
			return;
		}
		if (event.matches(MessageEventConstants.ImTextReceived)) {
			// timestampms may be null, in which case the window stamps the line with the current
			// time.
			h.textReceived(partner, (String) event.getProperty("text"), (Long) event.getProperty("timestampms")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (event.matches(MessageEventConstants.ManyToManyUserEnterExit)) {
			// a chat room's exit (and its own enter) events name the person by partnerID only
			String who = event.getProperty("loginId") != null ? (String) event.getProperty("loginId") : partner; //$NON-NLS-1$ //$NON-NLS-2$
			// Any action other than "exit", including none, counts as an entry.
			if ("exit".equals(event.getProperty("action"))) { //$NON-NLS-1$ //$NON-NLS-2$
				h.partnerGone(who, false);
			} else {
				h.partnerJoined(who);
			}
		} else if (event.matches(MessageEventConstants.ImTextConnectionClosed)) {
			h.partnerGone(partner, false);
		} else if (event.matches(MessageEventConstants.ImTextConnectionOpenFailed)) {
			// The partner could not be reached, so the window shows the unreachable notice instead
			// of the left one.
			h.partnerGone(partner, true);
		}
	}
}

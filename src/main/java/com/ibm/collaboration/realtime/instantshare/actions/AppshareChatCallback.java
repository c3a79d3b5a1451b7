/*
 * Watches incoming one-to-one and group chat text, and answers an invitation sent by an older
 * client with a notice posted into the same conversation. getMessageEventFilter decides whether
 * the callback receives anything at all. It subscribes to the two text-received events only when
 * the alternate-server preference is on and names IBM_SERVER; otherwise it returns an empty
 * filter. beforeProcessing returns true on every path, and its only side effect is the call to
 * openDialog.
 */
package com.ibm.collaboration.realtime.instantshare.actions;

import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventPreCallback;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AppshareChatCallback extends MessageEventPreCallback {
	
	static final Logger logger = Logger.getLogger("com.ibm.collaboration.realtime.instantshare");
	/**
	 * Compared with the alternateMeetingServer preference in getMessageEventFilter; only this
	 * exact value turns on the subscription.
	 */
	private static final String IBM_SERVER = "conferences.meetinghost.example";
	
	
	public boolean beforeProcessing( MessageEvent msg) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(AppshareChatCallback.class.getName(), "beforeProcessing");
		}
		if (msg.matches(MessageEventConstants.ImTextReceived) ||
			msg.matches(MessageEventConstants.ManyToManyTextReceived)) {
			
			if (logger.isLoggable(Level.FINEST)) {
				logger.finer("ImTextReceived Event");
			}
			
			// Checked first because the toString call below would throw on a missing text
			// property.
			if (msg.getProperty("text") == null) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.finer("getProperty - text was null");
					logger.exiting(AppshareChatCallback.class.getName(), "beforeProcessing (true)");
				}
				return true;
			}
			
			String textIn = msg.getProperty("text").toString();
			if (textIn.startsWith(":as")) {
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("Text Started with :as");
				}
				char c = 'o';
				// The length test keeps charAt(4) in range: ":as" (3 chars) and ":asx" (4 chars)
				// stop here, while ":as o" has 'o' at index 4 and triggers the notice.
				if (textIn.length() > 4 && c == textIn.charAt(4)) { // the fifth character marks an invitation from an older client
					openDialog(msg);
				}
				if (logger.isLoggable(Level.FINER)) {
					logger.exiting(AppshareChatCallback.class.getName(), "beforeProcessing (true)");
				}
				return true;
			}
		}       
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(AppshareChatCallback.class.getName(), "beforeProcessing (true)");
		}
		return true;
	}

	public MessageEvent[] getMessageEventFilter() {
		MessageEvent[] meFilter;
		String mtgServer = InstantSharePlugin.getDefault().getPreferenceStore().getString("alternateMeetingServer");
		// Both preferences must match; if either fails, the array stays empty and no events are
		// delivered to this callback.
		if (InstantSharePlugin.getDefault().getPreferenceStore().getBoolean("useAlternateServer") && mtgServer.equals(IBM_SERVER)) {
			meFilter = new MessageEvent[] {
					new MessageEvent(MessageEventConstants.ImTextReceived),
					new MessageEvent(MessageEventConstants.ManyToManyTextReceived)
			};
		} else {
			meFilter = new MessageEvent[0];
		}
        return meFilter;
    }

	public String getSource() { 
		return AppshareChatCallback.class.getName();
    }
	
	/**
	 * Shows no dialog itself. It builds a fresh ImTextReceived event that reuses the incoming
	 * connection and conversation IDs and the sender's connectionUID, so the notice lands in the
	 * same chat. It then posts that event through MessageProcessor.
	 */
	public void openDialog(MessageEvent msg) {
		MessageEvent mEvent = new MessageEvent(MessageEventConstants.ImTextReceived);
		mEvent.setProperty("partnerID", "Sametime");
		mEvent.setProperty("connectionUID", msg.getProperty("connectionUID"));
		mEvent.setProperty("conversationID", msg.getProperty("conversationID"));
		mEvent.setProperty("text", msg.getProperty("connectionUID") + " has invited you to an InstantShare session, but is using an older version.  Please ask the person to upgrade, then invite again.");
		MessageProcessor.getInstance().postMessageEvent(mEvent, true, 1);
	}

}

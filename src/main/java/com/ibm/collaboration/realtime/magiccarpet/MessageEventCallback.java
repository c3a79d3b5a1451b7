/*
 * Decides which events a callback sees by checking each event against the sample events its
 * subclass returns as a filter.
 */
package com.ibm.collaboration.realtime.magiccarpet;

/**
 * Sees the events matching its filter around their delivery to listeners. Registered with
 * {@link com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor#registerEventCallback(MessageEventCallback)}
 * or declared in the message callback extension point.
 */
public abstract class MessageEventCallback {

	/** The events (by code) this callback wants to see. */
	public abstract MessageEvent[] getMessageEventFilter();

	/** Names who registered the callback. */
	public abstract String getSource();

	public boolean accepts(MessageEvent event) {
		MessageEvent[] filter = getMessageEventFilter();
		// A null filter or an empty one matches nothing, so accepts returns false. The first
		// matching sample ends the loop.
		for (int i = 0; filter != null && i < filter.length; i++) {
			if (event.matches(filter[i])) {
				return true;
			}
		}
		return false;
	}
}

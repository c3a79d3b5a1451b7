/*
 * Typed messages share the event's property map. These accessors give names to the community and
 * place properties, which are stored under their wire keys.
 */
package com.ibm.collaboration.realtime.messages;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;

/**
 * Base of the typed messages: a message event whose common properties have accessors. Each
 * subclass names its code in a {@code public static final MessageEventCode CODE} and has a
 * constructor taking a {@link MessageEvent} of that code.
 */
public class Message extends MessageEvent {

	public Message(MessageEventCode code) {
		super(code);
	}

	public Message(MessageEvent event) {
		super(event);
	}

	public String getCommunityId() {
		return (String) getProperty("connectionUID"); //$NON-NLS-1$
	}

	/**
	 * The community id goes under the key connectionUID and the place id under placeID; the
	 * getters read the same keys back.
	 */
	public void setCommunityId(String communityId) {
		setProperty("connectionUID", communityId); //$NON-NLS-1$
	}

	public String getPlaceId() {
		return (String) getProperty("placeID"); //$NON-NLS-1$
	}

	public void setPlaceId(String placeId) {
		setProperty("placeID", placeId); //$NON-NLS-1$
	}
}

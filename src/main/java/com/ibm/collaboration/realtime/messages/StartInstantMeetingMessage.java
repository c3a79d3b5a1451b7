/*
 * A typed bus message of the /meeting/instant/start code. The convenience constructor fills the
 * partners property with contact ids and sets the community id.
 */
package com.ibm.collaboration.realtime.messages;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;

public class StartInstantMeetingMessage extends Message {

	public static final MessageEventCode CODE = new MessageEventCode("/meeting/instant/start");

	public StartInstantMeetingMessage() {
		super(CODE);
	}

	public StartInstantMeetingMessage(MessageEvent event) {
		super(event);
	}

	/**
	 * This chains to the no-argument constructor first, so the code is set before the properties.
	 */
	public StartInstantMeetingMessage(String[] contactIds, String communityId) {
		this();
		setProperty("partners", contactIds); //$NON-NLS-1$
		setCommunityId(communityId);
	}
}

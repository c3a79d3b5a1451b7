/*
 * A typed bus message of the /im/nway/create code. The sender fills the invite list before posting
 * it; a received event is wrapped through the MessageEvent constructor.
 */
package com.ibm.collaboration.realtime.messages.im;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.messages.Message;
import com.ibm.collaboration.realtime.people.Person;

public class ManyToManyCreateMessage extends Message {

	public static final MessageEventCode CODE = new MessageEventCode("/im/nway/create");

	public ManyToManyCreateMessage() {
		super(CODE);
	}

	public ManyToManyCreateMessage(MessageEvent event) {
		super(event);
	}

	/**
	 * The Person array is stored under inviteList as given, not copied.
	 */
	public void setInviteList(Person[] persons) {
		setProperty("inviteList", persons); //$NON-NLS-1$
	}
}

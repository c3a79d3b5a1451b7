/*
 * A typed bus message of the /im/nway/create/failed code with no properties of its own. Build it
 * empty to send, or wrap a received event.
 */
package com.ibm.collaboration.realtime.messages.im;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.messages.Message;

public class ManyToManyCreateFailedMessage extends Message {

	public static final MessageEventCode CODE = new MessageEventCode("/im/nway/create/failed");

	public ManyToManyCreateFailedMessage() {
		super(CODE);
	}

	public ManyToManyCreateFailedMessage(MessageEvent event) {
		super(event);
	}
}

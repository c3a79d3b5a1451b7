/*
 * A typed bus message of the /im/nway/create/success code with no properties of its own. Build it
 * empty to send, or wrap a received event.
 */
package com.ibm.collaboration.realtime.messages.im;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.messages.Message;

public class ManyToManyCreateSuccessMessage extends Message {

	public static final MessageEventCode CODE = new MessageEventCode("/im/nway/create/success");

	public ManyToManyCreateSuccessMessage() {
		super(CODE);
	}

	public ManyToManyCreateSuccessMessage(MessageEvent event) {
		super(event);
	}
}

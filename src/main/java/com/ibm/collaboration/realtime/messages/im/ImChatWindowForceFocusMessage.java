/*
 * A typed bus message of the /im/chatwindow/focus code with no properties of its own. Build it
 * empty to send, or wrap a received event.
 */
package com.ibm.collaboration.realtime.messages.im;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.messages.Message;

public class ImChatWindowForceFocusMessage extends Message {

	public static final MessageEventCode CODE = new MessageEventCode("/im/chatwindow/focus");

	public ImChatWindowForceFocusMessage() {
		super(CODE);
	}

	public ImChatWindowForceFocusMessage(MessageEvent event) {
		super(event);
	}
}

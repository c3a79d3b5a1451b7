/*
 * A typed view of the platform's instant-share start event. Its code comes from
 * MessageEventConstants rather than being defined here, and only the window title property has an
 * accessor.
 */
package com.ibm.collaboration.realtime.messages;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;

public class StartInstantShareMessage extends Message {

	public static final MessageEventCode CODE = MessageEventConstants.StartInstantShareSession;

	public StartInstantShareMessage() {
		super(CODE);
	}

	public StartInstantShareMessage(MessageEvent event) {
		super(event);
	}

	public String getWindowTitle() {
		return (String) getProperty("windowTitle"); //$NON-NLS-1$
	}
}

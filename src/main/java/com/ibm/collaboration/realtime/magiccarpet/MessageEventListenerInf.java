package com.ibm.collaboration.realtime.magiccarpet;

/**
 * Receives the message events it is registered for with
 * {@link com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor#registerEventListener(MessageEventCode, MessageEventListenerInf)}.
 */
public interface MessageEventListenerInf {

	/** Called on the message processor's thread for each event of a registered code. */
	void processEvent(MessageEvent event);

	/** Whether this listener may consume events, so that listeners after it don't see them. */
	boolean canBeConsumed();
}

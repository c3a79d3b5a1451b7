package com.ibm.collaboration.realtime.messages;

/**
 * Handles typed messages: a subclass declares public {@code handleMessage(SomeMessage)} methods
 * and a {@link MessageHandlerAdapter} delivers each message to the one of its type.
 */
public class DefaultMessageHandler {

	/** Messages of a registered code without a handleMessage of their type. */
	public void handleDefaultMessage(Message msg) {
	}
}

/*
 * Abstract base that only passes the message type up to StunMessage.
 */
package com.ibm.stun.messages;

/**
 * A STUN indication: a message that gets no response
 */
public abstract class StunIndication extends StunMessage {

	protected StunIndication(MessageType messageType) {
		super(messageType);
	}
}

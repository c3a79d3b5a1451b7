/*
 * Abstract base that only forwards its message type to StunMessage.
 */
package com.ibm.stun.messages;

/**
 * A success or error response to a STUN request
 */
public abstract class StunResponse extends StunMessage {

	protected StunResponse(MessageType messageType) {
		super(messageType);
	}
}

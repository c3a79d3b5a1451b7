/*
 * Takes the message type as a constructor argument rather than fixing it, unlike the request
 * classes.
 */
package com.ibm.stun.messages;

/**
 * A success response to any STUN request
 */
public class SuccessResponse extends StunResponse {

	SuccessResponse(MessageType messageType) {
		super(messageType);
	}
}

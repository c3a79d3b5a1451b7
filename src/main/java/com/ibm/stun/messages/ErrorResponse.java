/*
 * Represents any STUN error response. The dispatcher passes the exact MessageType, so one class
 * serves binding, allocate and the other methods. The accessors read the first ERROR-CODE
 * attribute that load kept.
 */
package com.ibm.stun.messages;

import com.ibm.stun.attributes.ErrorCodeAttribute;
import com.ibm.stun.attributes.StunAttribute;

/**
 * ERROR-RESPONSE:
 * 
 * Length: 2 bytes 16-bit unsigned value representing the size of the message
 * (in bytes) not including the 20-byte STUN header.
 * 
 * Magic Cookie: 4 bytes The Magic Cookie can be used to distinguish between
 * RFC5389 and RFC3489 by simply reading the first four bytes of a STUN message
 * and checking it against 0x2112A442.
 * 
 * The ERROR-CODE attribute is used in error response
 * 
 * ERROR-CODE: single attribute first 2 bytes are SET TO0. reserved for future
 * use third byte contain the Class representing the hundreds digit of the error
 * code. the value must be between 1 to 6. fourth byte contain the number
 * modulo 100. From 0-99.
 */
public class ErrorResponse extends StunResponse {

	/**
	 * Sent by the server to a stun client.
	 */
	protected ErrorResponse(MessageType messageType) {
		// Receives whichever error-response type createStunMessage looked up from the wire value.
		super(messageType);

	}

	/**
	 * Returns the numeric code, a space and the reason phrase, or null when the message has no
	 * ERROR-CODE attribute.
	 */
	public String getErrorMessage() {
		ErrorCodeAttribute attr = (ErrorCodeAttribute) (getAttribute(StunAttribute.AttributeType.ERROR_CODE));
		if (attr != null) {
			return attr.getCode() + " " + attr.getReasonPhrase();
		} else {
			return null;
		}
	}

	/**
	 * Returns 0 when ERROR-CODE is absent, so callers can tell a missing code apart from any real
	 * error code.
	 */
	public short getErrorCode() {
		ErrorCodeAttribute attr = (ErrorCodeAttribute) (getAttribute(StunAttribute.AttributeType.ERROR_CODE));
		if (attr != null) {
			return attr.getCode();
		} else {
			return 0;
		}
	}

}

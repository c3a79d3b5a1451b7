/*
 * Builds STUN binding indications, which carry no attributes. The StunMessage dispatcher uses the
 * protected constructor when a binding indication arrives. createIndication prepares an outgoing
 * instance with the standard cookie, a fresh transaction id and no key. generateIndication writes
 * a bare header straight into a new buffer without creating a message object.
 */
package com.ibm.stun.messages;

import com.ibm.stun.utils.TransactionId;

import java.nio.ByteBuffer;

/**
 * BINDING-INDICATION:
 * 
 * Length: 2 bytes 16-bit unsigned value representing the size of the message
 * (in bytes) not including the 20-byte STUN header.
 * 
 * Magic Cookie: 4 bytes The Magic Cookie can be used to distinguish between
 * RFC5389 and RFC3489 by simply reading the first four bytes of a STUN message
 * and checking it against 0x2112A442.
 * 
 * A STUN binding indication with no attributes is sent
 * 
 * INDICATION MESSAGE return in 20 bytes. no body message
 */

public class BindingIndication extends StunIndication {

	/**
	 * Protected so that instances come only from createIndication or from
	 * StunMessage.createStunMessage in this package.
	 */
	protected BindingIndication() {
		super(MessageType.BINDING_INDICATION);

	}

	public static BindingIndication createIndication() {
		BindingIndication indication = new BindingIndication();
		indication._magicCookie = MagicCookie;
		indication._transactionId = TransactionId.generateTransactionId();
		// A null key means toByteBuffer appends no MESSAGE-INTEGRITY, so the indication is
		// unauthenticated.
		indication._encryptionKey = null;
		return indication;
	}

	// Building a msg to send
	public static ByteBuffer generateIndication(ByteBuffer data) {

		int size = 24 + data.remaining() + 24;
		ByteBuffer indication = ByteBuffer.allocate(size);
		// Only the header is written: type, a zero length, cookie and transaction id; flip then
		// sets the limit to the bytes actually written.
		indication.putShort(MessageType.BINDING_INDICATION.getType());
		// Length of data
		indication.putShort((short) 0);
		// 0x2112A442 Magic Cookie
		indication.putInt(MagicCookie);
		// TransactionID
		byte[] transactionId = TransactionId.generateTransactionId();
		indication.put(transactionId);
		indication.flip();
		return indication;

	}
}

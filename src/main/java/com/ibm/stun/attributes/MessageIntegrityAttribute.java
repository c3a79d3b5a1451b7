/*
 * addMessageIntegrity computes and appends the HMAC for an outgoing message; the parsing
 * constructor only stores the received bytes, of whatever length the header gave.
 */
package com.ibm.stun.attributes;

import com.ibm.stun.utils.SecurityUtils;

import java.nio.ByteBuffer;

/**
 * MESSAGE-INTEGRITY: HMAC-SHA1 of the message up to this attribute, with the
 * header's length already counting this attribute (RFC 5389 15.4)
 */
public class MessageIntegrityAttribute extends StunAttribute {

	private static final short HMAC_LENGTH = 20;

	private byte[] _hmac;

	/**
	 * Reads exactly len bytes and skips no padding, which fits the 20-byte HMAC because 20 is a
	 * multiple of 4.
	 */
	public MessageIntegrityAttribute(ByteBuffer data, int len) {
		super(AttributeType.MESSAGE_INTEGRITY);
		_hmac = new byte[len];
		data.get(_hmac);
	}

	public byte[] getHmac() {
		return _hmac;
	}

	/**
	 * Appends MESSAGE-INTEGRITY to a message whose header starts at offset 0
	 * of the buffer and whose attributes end at its position.
	 */
	public static void addMessageIntegrity(ByteBuffer buffer, byte[] key) {
		int start = buffer.position();
		// The header length counts this attribute's 24 bytes before hashing; for example,
		// attributes ending at 44 give 44 - 20 + 24 = 48. If addFingerprint is called afterwards,
		// it rewrites this length again.
		buffer.putShort(2, (short) (start - 20 + 4 + HMAC_LENGTH));
		// The hash covers bytes 0 up to start, so the message must sit at offset 0 of an
		// array-backed buffer.
		byte[] hmac = SecurityUtils.calculateHmac(key, buffer.array(), 0, start);
		StunAttribute.dump(buffer, AttributeType.MESSAGE_INTEGRITY, HMAC_LENGTH);
		buffer.put(hmac);
	}

	public static int getMessageIntegrirySize() {
		return 4 + HMAC_LENGTH;
	}

	@Override
	public short getSize() {
		return (short) _hmac.length;
	}
}

/*
 * Holds the raw value bytes and keeps them aligned to 4 bytes in both directions: parsing reads
 * len bytes and then skips the padding, and dumping writes the header with the unpadded length,
 * then the bytes, then zero padding. getSize and the header always give the real length; padding
 * is never counted.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * Base of the attributes whose value is a plain byte string (USERNAME, REALM,
 * NONCE, SOFTWARE, DATA, RESERVATION-TOKEN); the value is padded to 4 bytes.
 */
abstract class ValueAttribute extends StunAttribute {

	protected byte[] _value;

	protected ValueAttribute(AttributeType type, byte[] value) {
		super(type);
		_value = value;
	}

	protected ValueAttribute(AttributeType type, ByteBuffer data, int len) {
		super(type);
		_value = new byte[len];
		data.get(_value);
		skipPadding(data, len);
	}

	static void skipPadding(ByteBuffer data, int len) {
		// Skips 4 - len % 4 bytes, for example 3 for a 5-byte value, clamped to the limit so that
		// a message ending without its padding does not throw.
		int remaining = len % 4;
		if (remaining > 0) {
			data.position(Math.min(data.limit(), data.position() + 4 - remaining));
		}
	}

	@Override
	public void dump(ByteBuffer buffer) {
		dump(buffer, getType(), _value);
	}

	protected static void dump(ByteBuffer buffer, AttributeType type, byte[] value) {
		StunAttribute.dump(buffer, type, (short) value.length);
		buffer.put(value);
		pad(buffer, value.length);
	}

	/** Writes the zero bytes that pad a value of the length to a multiple of 4. */
	static void pad(ByteBuffer buffer, int len) {
		// Writes 4 - len % 4 zeros: with len 5 the loop starts at i = 1 and writes three, and a
		// multiple of 4 writes none.
		for (int i = len % 4; i > 0 && i < 4; i++) {
			buffer.put((byte) 0);
		}
	}

	@Override
	public short getSize() {
		return (short) _value.length;
	}

	@Override
	public String toString() {
		// Decodes the value with the platform default charset.
		return super.toString() + new String(_value);
	}
}

/*
 * Stores the value in a long with a fixed byte size, writes or reads it big-endian, and pads it to
 * a multiple of 4.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * Base of the attributes whose value is a fixed-size number (PRIORITY,
 * LIFETIME, CHANNEL-NUMBER, REQUESTED-TRANSPORT, EVEN-PORT, ICE-CONTROLLED,
 * ICE-CONTROLLING, ...), written big-endian in 4 or 8 bytes.
 */
abstract class NumberAttribute extends StunAttribute {

	protected long _value;
	private final short _size;

	protected NumberAttribute(AttributeType type, short size, long value) {
		super(type);
		_size = size;
		_value = value;
	}

	protected NumberAttribute(AttributeType type, short size, ByteBuffer data) {
		super(type);
		_size = size;
		_value = 0;
		// Each byte is masked with 0xFF so that a signed byte cannot fill the high bits; for
		// example, the bytes 0x00 0x00 0x0E 0x10 read as 3600.
		for (int i = 0; i < size; i++) {
			_value = (_value << 8) | (data.get() & 0xFF);
		}
		ValueAttribute.skipPadding(data, size);
	}

	@Override
	public void dump(ByteBuffer buffer) {
		StunAttribute.dump(buffer, getType(), _size);
		// Writes only the low _size bytes, most significant first, and drops any higher bytes of
		// _value: 17 << 24 with size 4 gives 0x11 0 0 0, and size 0 writes nothing.
		for (int i = _size - 1; i >= 0; i--) {
			buffer.put((byte) (_value >>> (8 * i)));
		}
		ValueAttribute.pad(buffer, _size);
	}

	@Override
	public short getSize() {
		return _size;
	}

	@Override
	public String toString() {
		return super.toString() + _value;
	}
}

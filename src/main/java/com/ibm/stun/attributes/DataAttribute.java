/*
 * Wraps data in either direction; getData returns the held array itself, not a copy, so changes to
 * it alter what dump writes.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * DATA: the application data carried by a Send or Data indication
 */
public class DataAttribute extends ValueAttribute {

	public DataAttribute(byte[] data) {
		super(AttributeType.DATA, data);
	}

	public DataAttribute(ByteBuffer data, int len) {
		super(AttributeType.DATA, data, len);
	}

	public byte[] getData() {
		return _value;
	}
}

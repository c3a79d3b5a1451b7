/*
 * The tie-breaker travels as 8 big-endian bytes and is read back into a long bit for bit, so the
 * value survives intact in either direction.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * ICE-CONTROLLING: the sender thinks it is in the controlling role; carries its tie-breaker
 */
public class IceControllingAttribute extends NumberAttribute {

	public IceControllingAttribute(long tieBreaker) {
		super(AttributeType.ICE_CONTROLLING, (short) 8, tieBreaker);
	}

	public IceControllingAttribute(ByteBuffer data) {
		super(AttributeType.ICE_CONTROLLING, (short) 8, data);
	}

	public long getTieBraker() {
		return _value;
	}
}

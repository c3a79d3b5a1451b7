/*
 * Carries the 64-bit tie-breaker as 8 big-endian bytes; parsing rebuilds all 64 bits, so
 * getTieBraker returns exactly the value the sender wrote.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * ICE-CONTROLLED: the sender thinks it is in the controlled role; carries its tie-breaker
 */
public class IceControlledAttribute extends NumberAttribute {

	public IceControlledAttribute(long tieBreaker) {
		super(AttributeType.ICE_CONTROLLED, (short) 8, tieBreaker);
	}

	public IceControlledAttribute(ByteBuffer data) {
		super(AttributeType.ICE_CONTROLLED, (short) 8, data);
	}

	public long getTieBraker() {
		return _value;
	}
}

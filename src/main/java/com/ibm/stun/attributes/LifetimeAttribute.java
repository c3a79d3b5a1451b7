/*
 * A 4-byte number of seconds; one constructor builds the attribute from an int, the other parses 4
 * bytes from a buffer.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * LIFETIME: seconds the server keeps an allocation without a refresh (TURN)
 */
public class LifetimeAttribute extends NumberAttribute {

	public LifetimeAttribute(int lifetime) {
		super(AttributeType.LIFETIME, (short) 4, lifetime);
	}

	public LifetimeAttribute(ByteBuffer data) {
		super(AttributeType.LIFETIME, (short) 4, data);
	}
}

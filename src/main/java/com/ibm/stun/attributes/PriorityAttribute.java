/*
 * A 4-byte value; getPriority casts the long back to int, which restores the 32-bit pattern read
 * from the wire, top bit included.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * PRIORITY: the priority a peer-reflexive candidate learned by this check would get (ICE)
 */
public class PriorityAttribute extends NumberAttribute {

	public PriorityAttribute(int priority) {
		super(AttributeType.PRIORITY, (short) 4, priority);
	}

	public PriorityAttribute(ByteBuffer data) {
		super(AttributeType.PRIORITY, (short) 4, data);
	}

	public int getPriority() {
		return (int) (_value);
	}
}

/*
 * The value is a single byte: 0x80 sets the bit that reserves the next port, and parsing reads
 * that byte and skips three bytes of padding.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * EVEN-PORT: asks for an even relayed port; the high bit asks to reserve the next one too (TURN)
 */
public class EvenPortAttribute extends NumberAttribute {

	public EvenPortAttribute(int flags) {
		super(AttributeType.EVEN_PORT, (short) 1, flags);
	}

	public EvenPortAttribute(ByteBuffer data) {
		super(AttributeType.EVEN_PORT, (short) 1, data);
	}
}

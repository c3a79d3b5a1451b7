/*
 * Reads the full 4-byte value, so the channel number itself is _value shifted right by 16.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * CHANNEL-NUMBER: the channel bound to a peer, in the high 16 bits; the rest is reserved (TURN)
 */
public class ChannelNumberAttribute extends NumberAttribute {

	public ChannelNumberAttribute(ByteBuffer data) {
		super(AttributeType.CHANNEL_NUMBER, (short) 4, data);
	}
}

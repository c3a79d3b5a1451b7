/*
 * The protocol number is shifted into the top byte of the 4-byte value, so 17 is written as 0x11
 * followed by three zero bytes.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * REQUESTED-TRANSPORT: the IP protocol of the relayed address, in the first byte (17 is UDP) (TURN)
 */
public class RequestedTransportAttribute extends NumberAttribute {

	public RequestedTransportAttribute(int protocol) {
		super(AttributeType.REQUESTED_TRANSPORT, (short) 4, (long) protocol << 24);
	}

	public RequestedTransportAttribute(ByteBuffer data) {
		super(AttributeType.REQUESTED_TRANSPORT, (short) 4, data);
	}
}

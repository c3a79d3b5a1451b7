/*
 * The constructor shifts the family into the top byte of a 4-byte value, so family 2 is written as
 * 0x02 0x00 0x00 0x00.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * REQUESTED-ADDRESS-FAMILY: the family of the relayed address, in the first byte (1 IPv4, 2 IPv6) (TURN)
 */
public class RequestedAddressTypeAttribute extends NumberAttribute {

	public RequestedAddressTypeAttribute(int family) {
		super(AttributeType.REQUESTED_ADDRESS_TYPE, (short) 4, (long) family << 24);
	}

	public RequestedAddressTypeAttribute(ByteBuffer data) {
		super(AttributeType.REQUESTED_ADDRESS_TYPE, (short) 4, data);
	}
}

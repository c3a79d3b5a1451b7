/*
 * Parses the address through AddressAttribute and writes it without masking, so unlike the XOR
 * forms it needs no transaction id.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * MAPPED-ADDRESS: the reflexive transport address, unmasked (classic STUN)
 */
public class MappedAddressAttribute extends AddressAttribute {

	public MappedAddressAttribute(ByteBuffer data) {
		super(AttributeType.MAPPED_ADDRESS, data);
	}

	public static void dump(ByteBuffer buffer, byte[] ip, int port) {
		AddressAttribute.dump(buffer, AttributeType.MAPPED_ADDRESS, ip, port);
	}
}

/*
 * The transaction id is needed both to unmask the address when parsing and to mask it when
 * dumping, so it must be the id of the message being handled.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * XOR-MAPPED-ADDRESS: the reflexive transport address, masked (RFC 5389)
 */
public class XorMappedAddressAttribute extends XorAddressAttribute {

	public XorMappedAddressAttribute(ByteBuffer buffer, byte[] transactionId) {
		super(AttributeType.XOR_MAPPED_ADDRESS, buffer, transactionId);
	}

	public static void dump(ByteBuffer buffer, byte[] transactionId, byte[] ip, int port) {
		XorAddressAttribute.dump(buffer, AttributeType.XOR_MAPPED_ADDRESS, transactionId, ip, port);
	}
}

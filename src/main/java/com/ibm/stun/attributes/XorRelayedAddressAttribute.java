/*
 * Parse only: the relayed address is read and unmasked with the message's transaction id.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * XOR-RELAYED-ADDRESS: the relayed address the TURN server allocated, masked
 */
public class XorRelayedAddressAttribute extends XorAddressAttribute {

	public XorRelayedAddressAttribute(ByteBuffer buffer, byte[] transactionId) {
		super(AttributeType.XOR_RELAYED_ADDRESS, buffer, transactionId);
	}
}

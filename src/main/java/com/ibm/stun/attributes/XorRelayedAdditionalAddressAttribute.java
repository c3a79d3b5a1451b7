/*
 * Ties the XOR_RELAYED_ADDITIONAL_ADDRESS type to the shared XOR address coding, which masks the
 * port and address with the magic cookie and, beyond four address bytes, the transaction id.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

public class XorRelayedAdditionalAddressAttribute extends XorAddressAttribute {

	public XorRelayedAdditionalAddressAttribute(byte[] ip, int port) {
		super(AttributeType.XOR_RELAYED_ADDITIONAL_ADDRESS, ip, port);
	}
	
	public XorRelayedAdditionalAddressAttribute(ByteBuffer buffer, byte[] transactionId) {
		super(AttributeType.XOR_RELAYED_ADDITIONAL_ADDRESS, buffer, transactionId);
	}

	public static void dump(ByteBuffer buffer, byte[] transactionId, byte[] ip, int port) {
		XorAddressAttribute.dump(buffer, AttributeType.XOR_RELAYED_ADDITIONAL_ADDRESS, transactionId, ip, port);
	}
}

/*
 * Parse only; AddressAttribute does all decoding of the address from the buffer.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * ALTERNATE-SERVER: the server the client is redirected to (error 300)
 */
public class AlternateServerAttribute extends AddressAttribute {

	public AlternateServerAttribute(ByteBuffer data) {
		super(AttributeType.ALTERNATE_SERVER, data);
	}
}

/*
 * The bytes come from String.getBytes with the platform default charset, as does the decoding in
 * toString; the static dump writes a nonce without building an attribute object.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * NONCE of the long-term credential
 */
public class NonceAttribute extends ValueAttribute {

	public NonceAttribute(String nonce) {
		super(AttributeType.NONCE, nonce.getBytes());
	}

	public NonceAttribute(ByteBuffer data, int len) {
		super(AttributeType.NONCE, data, len);
	}

	public static void dump(ByteBuffer buffer, String nonce) {
		dump(buffer, AttributeType.NONCE, nonce.getBytes());
	}
}

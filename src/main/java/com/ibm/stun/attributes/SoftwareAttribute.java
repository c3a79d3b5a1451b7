/*
 * Only parsing and the static dump are offered; dump encodes the text with the platform default
 * charset.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * SOFTWARE: a description of the agent that sent the message
 */
public class SoftwareAttribute extends ValueAttribute {

	public SoftwareAttribute(ByteBuffer data, int len) {
		super(AttributeType.SOFTWARE, data, len);
	}

	public static void dump(ByteBuffer buffer, String software) {
		dump(buffer, AttributeType.SOFTWARE, software.getBytes());
	}
}

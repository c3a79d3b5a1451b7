/*
 * The byte constructor keeps the caller's array, while getUserName hands back a clone, so callers
 * cannot change the held name through the result.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * USERNAME: the user name of the short- or long-term credential
 */
public class UserNameAttribute extends ValueAttribute {

	public UserNameAttribute(byte[] userName) {
		super(AttributeType.USERNAME, userName);
	}

	public UserNameAttribute(ByteBuffer data, int len) {
		super(AttributeType.USERNAME, data, len);
	}

	public byte[] getUserName() {
		return _value.clone();
	}
}

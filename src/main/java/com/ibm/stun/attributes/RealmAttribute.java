/*
 * The text is encoded with the platform default charset; the static dump writes a realm without
 * building an attribute object.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * REALM of the long-term credential
 */
public class RealmAttribute extends ValueAttribute {

	public RealmAttribute(String realm) {
		super(AttributeType.REALM, realm.getBytes());
	}

	public RealmAttribute(ByteBuffer data, int len) {
		super(AttributeType.REALM, data, len);
	}

	public static void dump(ByteBuffer buffer, String realm) {
		dump(buffer, AttributeType.REALM, realm.getBytes());
	}
}

// Stands in for the client toolkit's attribute with an extended value.
package com.lotus.sametime.core.types;

public class STExtendedAttribute extends STAttribute {

	public STExtendedAttribute(int key, String value) {
		super(key, value);
	}

	public boolean getBoolean() {
		return Boolean.parseBoolean(getString());
	}

	public STExtendedAttribute(int key, byte[] value) {
		super(key, new String(value, java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	public STExtendedAttribute(int key) {
		super(key, "");
	}
}

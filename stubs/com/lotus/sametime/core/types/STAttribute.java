// Stands in for the client toolkit's user attribute: an int key and a value.
package com.lotus.sametime.core.types;

public class STAttribute {

	private final int key;
	private final String value;

	public STAttribute(int key, String value) {
		this.key = key;
		this.value = value;
	}

	public int getKey() {
		return key;
	}

	public String getString() {
		return value;
	}

	/** The value's bytes (a value given as bytes comes back unchanged). */
	public byte[] getValue() {
		return value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}
}

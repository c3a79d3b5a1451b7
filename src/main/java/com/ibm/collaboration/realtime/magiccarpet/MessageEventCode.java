/*
 * Wraps a code string as a value whose equality, hash and string form all come from that string,
 * so codes can key a map.
 */
package com.ibm.collaboration.realtime.magiccarpet;

/**
 * Names a kind of message on the client's message bus. Two codes with the same string are the
 * same code.
 */
public class MessageEventCode {

	private final String code;

	public MessageEventCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean equals(Object o) {
		// A code built with a null string throws NullPointerException here, because equals is
		// called on this instance's field.
		return o instanceof MessageEventCode && code.equals(((MessageEventCode) o).code);
	}

	public int hashCode() {
		return code.hashCode();
	}

	public String toString() {
		return code;
	}
}

/*
 * Maps a message type to its class by packing C1 and C0 into an index into this enum order; for
 * example, 0x0111 gives 3, ERROR_RESPONSE.
 */
package com.ibm.stun.messages;

/**
 * The class of a STUN message, from bits C1 (0x0100) and C0 (0x0010) of its type
 */
public enum MessageClass {
	REQUEST, INDICATION, SUCCSESS_RESPONSE, ERROR_RESPONSE;

	public static MessageClass getByType(short type) {
		return values()[((type >> 7) & 0x2) | ((type >> 4) & 0x1)];
	}
}

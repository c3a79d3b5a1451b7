/*
 * Keeps the token array it is given; an 8-byte token needs no padding because 8 is a multiple of
 * 4.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

/**
 * RESERVATION-TOKEN: an 8-byte token that names a relayed address kept by the server
 */
public class ReservationTokenAttribute extends ValueAttribute {

	public ReservationTokenAttribute(byte[] token) {
		super(AttributeType.RESERVATION_TOKEN, token);
	}

	public ReservationTokenAttribute(ByteBuffer data, int len) {
		super(AttributeType.RESERVATION_TOKEN, data, len);
	}
}

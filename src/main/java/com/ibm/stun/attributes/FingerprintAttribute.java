/*
 * addFingerprint builds FINGERPRINT on an outgoing message; when parsing, the class holds the
 * received 4-byte CRC.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * FINGERPRINT: CRC-32 of the message up to this attribute, xored with
 * 0x5354554e, with the header's length already counting this attribute
 */
public class FingerprintAttribute extends StunAttribute {

	private int _crc;

	public FingerprintAttribute(ByteBuffer data) {
		super(AttributeType.FINGERPRINT);
		_crc = data.getInt();
	}

	/**
	 * Appends FINGERPRINT to a message whose header starts at offset 0 of the
	 * buffer and whose attributes end at its position.
	 */
	public static void addFingerprint(ByteBuffer buffer) {
		int start = buffer.position();
		// The length must already include this 8-byte attribute before the CRC is taken; for
		// example, attributes ending at 48 give a length of 48 - 20 + 8 = 36.
		buffer.putShort(2, (short) (start - 20 + 8));
		CRC32 crc32 = new CRC32();
		// Covers the header and attributes from offset 0 up to, but not including, the attribute
		// being added, so the buffer must be array-backed.
		crc32.update(buffer.array(), 0, start);
		StunAttribute.dump(buffer, AttributeType.FINGERPRINT, (short) 4);
		buffer.putInt((int) (crc32.getValue() ^ 0x5354554EL));
	}

	public static int getFingerprintSize() {
		return 8;
	}

	@Override
	public short getSize() {
		return 4;
	}
}

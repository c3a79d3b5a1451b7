/*
 * Wraps the id bytes with content-based equals and hashCode, so two instances built from separate
 * arrays with equal bytes find the same map entry.
 */
package com.ibm.stun.utils;

import java.util.Arrays;

/**
 * The 96-bit transaction id of a STUN message, as a map key
 */
public class TransactionId {

	private static final int LENGTH = 12;

	private final byte[] _id;

	public TransactionId(byte[] id) {
		// Keeps the caller's array; changing it after the id is used as a key breaks map lookups.
		_id = id;
	}

	public static byte[] generateTransactionId() {
		// Produces 12 random bytes, the 96 bits of an id.
		return SecurityUtils.generateRandom(LENGTH);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TransactionId && Arrays.equals(_id, ((TransactionId) o)._id);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(_id);
	}

	@Override
	public String toString() {
		return Arrays.toString(_id);
	}
}

/*
 * Each payload is ciphered on its own: doFinal resets the cipher with the current IV, so
 * ciphertexts do not chain. An encrypting instance reads getIV before each doFinal and sends that
 * IV with the payload. A decrypting instance is given the received IV by setIV first. The IV is
 * per-instance mutable state.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.security;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * RC2 in CBC mode with PKCS#5 padding over media payloads, with an 8-byte IV per payload: the
 * encrypting side gives the IV it will use next (getIV) and takes a fresh one after each payload;
 * the decrypting side is given the IV that came with the payload (setIV).
 */
public class STRC2Cipher {
	public static final int ENCRYPT = 0;
	public static final int DECRYPT = 1;

	private static final SecureRandom RANDOM = new SecureRandom();

	private Cipher cipher;
	private SecretKeySpec key;
	private int mode;
	private final byte[] iv = new byte[8];

	/** Mode 0 encrypts, 1 decrypts; the key is 5 to 128 bytes. */
	public void init(int mode, byte[] key) {
		this.mode = mode;
		// Keys longer than 128 bytes use only their first 128; an empty key makes SecretKeySpec
		// throw.
		this.key = new SecretKeySpec(key, 0, Math.min(key.length, 128), "RC2"); //$NON-NLS-1$
		try {
			cipher = Cipher.getInstance("RC2/CBC/PKCS5Padding"); //$NON-NLS-1$
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		if (mode == ENCRYPT) {
			// Only the encrypting side draws an IV here; a decrypting instance must be given one
			// through setIV before doFinal.
			RANDOM.nextBytes(iv);
		}
	}

	public byte[] getIV() {
		// Returns a copy, so the caller cannot change the IV the next doFinal will use.
		return iv.clone();
	}

	public void setIV(byte[] iv) {
		// Copies the first eight bytes; a shorter array throws ArrayIndexOutOfBoundsException.
		System.arraycopy(iv, 0, this.iv, 0, this.iv.length);
	}

	public byte[] doFinal(byte[] data, int offset, int length) {
		try {
			// Resetting on every call makes each payload its own CBC chain, starting from the
			// current IV.
			cipher.init(mode == ENCRYPT ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] out = cipher.doFinal(data, offset, length);
			if (mode == ENCRYPT) {
				// A fresh IV follows every encryption: getIV returns A, doFinal encrypts with A,
				// then getIV returns a new B for the next payload.
				RANDOM.nextBytes(iv);
			}
			return out;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Implements SecurityMethods with the JDK providers: HMAC-SHA1 through javax.crypto.Mac, MD5
 * through MessageDigest, and random bytes through SecureRandom. The Mac and the digest are static
 * and created once, so all instances share them and calls on them must not overlap.
 */
package com.ibm.stun.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StandardSecurityMethods implements SecurityMethods {
	
	protected static final Logger _logger = Logger.getLogger(StandardSecurityMethods.class.getName());

	
	private static MessageDigest _md5Digest;
	private static Mac _hmac = null;
	/**
	 * Stays 20 if no HmacSHA1 provider exists; otherwise it is replaced by the length the provider
	 * reports.
	 */
	private static int _hmacLength = 20;
	
	private Random _rnd = new SecureRandom();
	
	static {
		try {
			_hmac = Mac.getInstance("HmacSHA1");

			_hmacLength = _hmac.getMacLength();
		} catch (NoSuchAlgorithmException e) {
			if (_logger.isLoggable(Level.SEVERE)) _logger.severe("Exception while creating HMAC: " + e.toString());
		}
		try {
			_md5Digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			if (_logger.isLoggable(Level.SEVERE)) _logger.severe("Exception while creating MD5: " + e.toString());
		}
	}


	@Override
	public byte[] calculateHmac(byte[] key, byte[] data, int offset, int length) {
		byte[] result = null;
		try {
			// Initializing with the new key also resets the Mac, so each call starts fresh. Any
			// failure, including an unusable key, yields null instead of an exception.
			_hmac.init(new SecretKeySpec(key, "HmacSHA1"));
			_hmac.update(data, offset, length);
			result = _hmac.doFinal();
		} catch (Exception e) {
			System.out.println("Failed to generate HMAC: " + e.getMessage());
		}
		return result;

	}

	@Override
	public int getHmacLength() {
		return _hmacLength;
	}

	@Override
	public byte[] calculateMd5(String input) {
		_md5Digest.update(input.getBytes());
		// digest() resets the shared digest, so nothing carries over to the next call.
		return _md5Digest.digest();
	}

	/**
	 * A length of 0 gives an empty array.
	 */
	public byte[] generateRandom(int length) {
		byte[] out = new byte[length];
		_rnd.nextBytes(out);
		return out;
	}
}

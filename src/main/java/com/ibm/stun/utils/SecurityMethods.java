/*
 * calculateHmac hashes only length bytes starting at offset, and getHmacLength gives the size of
 * its result.
 */
package com.ibm.stun.utils;

/**
 * The cryptography STUN needs: HMAC-SHA1, MD5 and random bytes
 */
public interface SecurityMethods {

	byte[] calculateHmac(byte[] key, byte[] data, int offset, int length);

	int getHmacLength();

	byte[] calculateMd5(String input);

	byte[] generateRandom(int length);
}

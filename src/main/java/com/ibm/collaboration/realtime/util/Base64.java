/*
 * Delegates to the JDK's basic encoder and decoder; decode trims surrounding whitespace first, and
 * bad input throws IllegalArgumentException.
 */
package com.ibm.collaboration.realtime.util;

/**
 * Base64 (RFC 4648) text of bytes and back.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getDecoder().decode(text.trim());
	}
}

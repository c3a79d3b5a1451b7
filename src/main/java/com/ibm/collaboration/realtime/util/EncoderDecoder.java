/*
 * Turns any text into a name made only of ASCII letters, digits and underscores.
 */
package com.ibm.collaboration.realtime.util;

/**
 * Encodes text for use in file names.
 */
public final class EncoderDecoder {
	private EncoderDecoder() {
	}

	/**
	 * Keeps letters and digits and writes every other character as an underscore and its
	 * four hexadecimal digits, so that different ids give different names.
	 */
	public static String encodeUnd(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				// Example: "a.b" becomes "a_002eb"; underscores are escaped too, as "_005f", so
				// every escape is exactly five characters and no two inputs give the same output.
				sb.append('_').append(String.format("%04x", (int) c)); //$NON-NLS-1$
			}
		}
		return sb.toString();
	}
}

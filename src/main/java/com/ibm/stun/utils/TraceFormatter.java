/*
 * Single static helper that fixes a string to an exact width for aligned trace columns.
 */
package com.ibm.stun.utils;

/**
 * Column formatting for trace tables
 */
public class TraceFormatter {

	/**
	 * @return the text padded with spaces to the width, or cut to it
	 */
	public static String padSpace(String text, int width) {
		StringBuilder sb = new StringBuilder(width);
		// padSpace("abcdef", 4) gives "abcd" and padSpace("ab", 4) gives "ab  "; a null text
		// throws NullPointerException.
		sb.append(text.length() > width ? text.substring(0, width) : text);
		while (sb.length() < width) {
			sb.append(' ');
		}
		return sb.toString();
	}
}

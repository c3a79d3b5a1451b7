/*
 * Percent-encodes a string from a start index. ASCII letters, digits and the unreserved marks pass
 * through. Reserved characters also pass through unless encodeReserved is set. Every other
 * character becomes the %XX bytes of the given encoding.
 */
package com.ibm.xsp.util;

import java.io.UnsupportedEncodingException;

/**
 * Encodes URLs: the characters a URI cannot hold are written as %XX of their bytes in the
 * given encoding; the characters with a meaning in URIs (reserved) are kept unless asked.
 */
public class URLEncoding {

    private static final String UNRESERVED = "-_.!~*'()"; //$NON-NLS-1$
    private static final String RESERVED = ";/?:@&=+$,#[]%"; //$NON-NLS-1$

    /** Encodes the string from the index start on; the part before it is kept as it is. */
    public static String encodeURIString(String s, String encoding, int start, boolean encodeReserved) throws UnsupportedEncodingException {
        StringBuilder b = new StringBuilder(s.length() + 16).append(s, 0, start);
        for (int i = start; i < s.length(); i++) {
            char c = s.charAt(i);
            // The test is limited to ASCII because isLetterOrDigit alone would also accept letters
            // such as 'é'.
            if (c < 0x80 && (Character.isLetterOrDigit(c) || UNRESERVED.indexOf(c) >= 0 || (!encodeReserved && RESERVED.indexOf(c) >= 0))) {
                b.append(c);
            } else {
                // A high surrogate with a following char is encoded together with it as one code
                // point.
                int end = Character.isHighSurrogate(c) && i + 1 < s.length() ? i + 2 : i + 1;
                for (byte x : s.substring(i, end).getBytes(encoding)) {
                    // The high nibble is written first. In UTF-8, 'é' has bytes 0xC3 0xA9 and is
                    // written "%C3%A9".
                    b.append('%').append(Character.toUpperCase(Character.forDigit((x >> 4) & 0xf, 16))).append(Character.toUpperCase(Character.forDigit(x & 0xf, 16)));
                }
                // The loop's increment then moves past the second char of a pair.
                i = end - 1;
            }
        }
        return b.toString();
    }
}

/*
 * Wraps one URL string and encodes it byte by byte when asked.
 */
package com.ibm.workplace.notes.ipc.util;

/**
 * A native client URL as given by the native side, made fit for a bookmark URI.
 */
public class NotesUrlParser {
	private final String url;

	public NotesUrlParser(String url) {
		this.url = url;
	}

	/** @return the URL with each character a URI does not allow percent-encoded as UTF-8 */
	public String getEncodedForBookmark() {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
			// Masking turns the signed byte into 0 to 255, so a byte above 0x7F is encoded as
			// itself; for example -61 becomes 0xC3.
			int c = b & 0xff;
			// Printable ASCII other than space and the listed characters stays as it is, and '%'
			// is kept too. Example: "a b" gives "a%20b", and U+00E9 (UTF-8 bytes C3 A9) gives
			// "%C3%A9".
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0)
				sb.append((char) c);
			else
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
		}
		return sb.toString();
	}
}

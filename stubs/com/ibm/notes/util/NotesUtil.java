// Stand-in for the native client's utilities (com.ibm.notes.util): digests and the date format of its messages.
package com.ibm.notes.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Digests used as cache keys, and the date format of the client's messages (UTC,
 * yyyyMMdd'T'HHmmss).
 */
public class NotesUtil {
	private static SimpleDateFormat format() {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	public static String formatDate(Date date) {
		return format().format(date);
	}

	/** @return the date, or null when the text is no date of this format */
	public static Date parseDate(String text) {
		try {
			return format().parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** @return the MD5 digest of the text, as 32 hex digits */
	public static String getMD5Digest(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** @return the digest of a database's server, file name and replica id together */
	public static String getMD5Hash(String server, String file, String replicaId) {
		return getMD5Digest(server + "!!" + file + "!!" + replicaId);
	}
}

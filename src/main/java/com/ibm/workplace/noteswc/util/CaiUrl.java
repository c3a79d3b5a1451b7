/*
 * Extracts parts of a cai URL string by plain string scanning. Query parameters are found by name
 * and URL-decoded. The replica id is taken as the first path segment after the scheme.
 */
package com.ibm.workplace.noteswc.util;

import java.net.URLDecoder;

/**
 * A composite application URL, cai:///&lt;replica id&gt;/...?pageid=&lt;page&gt;&amp;url=&lt;native
 * URL&gt;: the database replica it lives in, the page it opens, and the native URL it wraps.
 */
public class CaiUrl {
	private final String url;

	public CaiUrl(String url) {
		this.url = url;
	}

	private static String param(String url, String name) {
		int q = url.indexOf('?');
		if (q < 0)
			return null;
		for (String pair : url.substring(q + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equalsIgnoreCase(name)) {
				try {
					// URLDecoder also turns '+' into a space.
					return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				} catch (java.io.UnsupportedEncodingException e) {
					// Java guarantees UTF-8 support, so this fallback to the raw value is not
					// reached in practice.
					return pair.substring(eq + 1);
				}
			}
		}
		return null;
	}

	public static String getPageId(String url) {
		return param(url, "pageid");
	}

	public String getPageIdUrl() {
		return getPageId(url);
	}

	public String getNotesUrl() {
		return param(url, "url");
	}

	public String getReplicaId() {
		// The first four characters are dropped unchecked, so the URL must start with the scheme.
		String rest = url.substring("cai:".length());
		while (rest.startsWith("/"))
			rest = rest.substring(1);
		int end = rest.length();
		for (char c : new char[] { '/', '?' }) {
			int i = rest.indexOf(c);
			if (i >= 0 && i < end)
				end = i;
		}
		return end == 0 ? null : rest.substring(0, end);
	}
}

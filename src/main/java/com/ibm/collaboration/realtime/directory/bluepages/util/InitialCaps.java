/*
 * Title-cases each delimiter-separated token of a name by upper-casing its first letter and
 * lower-casing the rest, while keeping delimiters and blank tokens in place; a null name yields an
 * empty string.
 */
package com.ibm.collaboration.realtime.directory.bluepages.util;

public class InitialCaps {

	public static String initialCapFormatter(String name, String tokenDelimiter) {

		if (name == null) {
			return "";
		}
		int beginToken = 0;
		StringBuffer retVal = new StringBuffer(name.length());
		int endToken = name.indexOf(tokenDelimiter);
		while (endToken >= 0) {
			// Blank tokens are copied unchanged, so initialCap never receives an empty string.
			if (!name.substring(beginToken, endToken).trim().equals("")) {
				retVal.append(initialCap(name.substring(beginToken, endToken)));
				retVal.append(tokenDelimiter);
			} else {
				retVal.append(name.substring(beginToken, endToken));
				retVal.append(tokenDelimiter);
			}
			beginToken = endToken + 1;
			endToken = name.indexOf(tokenDelimiter, beginToken);
		}
		// A blank trailing token is dropped, so "anne smith " with delimiter " " becomes "Anne
		// Smith ".
		if (!name.substring(beginToken).trim().equals("")) {
			retVal.append(initialCap(name.substring(beginToken)));
		}
		return retVal.toString();
	}

	private static StringBuffer initialCap(String name) {
		StringBuffer retVal = new StringBuffer(name.length());
		// Tokens that start with a non-letter, such as " bob" or "(bob", are returned unchanged.
		if (Character.isLetter(name.charAt(0))) {
			retVal.append(name.substring(0, 1).toUpperCase());
			retVal.append(name.substring(1, name.length()).toLowerCase());

			return (retVal);
		} else {
			return retVal.append(name);
		}
	}
}

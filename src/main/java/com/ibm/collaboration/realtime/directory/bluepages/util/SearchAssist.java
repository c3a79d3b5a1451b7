package com.ibm.collaboration.realtime.directory.bluepages.util;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Utility functions to assist in searching for entries within BluePages
 */
public class SearchAssist
{
	/**
	 * Convert "first last" to filter "(|(sn=input*)(&(givenname=first*)(sn=last*)))".
	 * Convert any other name without a comma to filter "(|(cn=input*)(sn=input*))".
	 * Convert "last, first" to filter "(&(sn=last*)(givenname=first*))".
	 *
	 * @param name the input name
	 * @return the filter
	 */
	public static String getNameFilter(final String name) {
		String filter = null;
		final int fc = name.indexOf(",");

		// If there is a comma, then surname presumed to come before given name
		if ( fc > -1 ) {
			final StringTokenizer st = new StringTokenizer(name, ",", true);
			String first = "*";
			String last = "*";

			boolean firstToken = false;
			while (st.hasMoreTokens()) {
				String s = st.nextToken().trim();
				if ( s.compareTo(",") == 0 ) {
					firstToken = true; // Change to first name
				} else {
					if ( firstToken ) {
						first = escapeFilterValue(s) + first;
					} else {
						last = escapeFilterValue(s) + last;
					}
				}
			}

			filter = "(&(sn=" + last + ")(givenname=" + first + "))";
		} else {
			StringTokenizer st = new StringTokenizer(name);

			// If two tokens we presume "first last" so reverse
			if ( st.countTokens() == 2 ) {
				final String cannedFilter =
					"(|"
					+ "(sn=%s*)"
					+ "(&(givenname=%s*)(sn=%s*))"
					+ ")";
				filter = String.format(cannedFilter, escapeFilterValue(name.trim()),
									   escapeFilterValue(st.nextToken().trim()),
									   escapeFilterValue(st.nextToken().trim()));
			}
			else {
				final String cannedFilter =
					"(|"
					+ "(cn=%s*)"
					+ "(sn=%s*)"
					+ ")";
				final String value = escapeFilterValue(name.trim());
				filter = String.format(cannedFilter, value, value);
			}
		}

		return filter;
	}

	/**
	 * Escapes the characters with special meaning in an LDAP filter value (RFC 4515).
	 *
	 * @param value the raw value
	 * @return the value with special characters escaped
	 */
	private static String escapeFilterValue(final String value) {
		final StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			final char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\u0000': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}


	/**
	 * Converts a forward-slash separated string to a Notes namespace form where
	 * the first element is the common name, the last element is the
	 * organisation and all other elements are Organisation Units.
	 * The wildcard is added to the first and the last element.
	 * CN=leaf/OU=tree/OU=subtree/O=organisation.
	 *
	 * @param pathStr the forward-slash separated string
	 * @return Notes namespace version of the string
	 */

		public static String getNotesString( String pathStr ) {
			return getNotesString(pathStr, false);
		}

		/**
		 * Converts a forward-slash separated string to a Notes namespace form where
		 * the first element is the common name, the last element is the
		 * organisation and all other elements are Organisation Units.
		 * The wildcard is added to the first and the last element unless
		 * noWildcards is true.
		 * CN=leaf/OU=tree/OU=subtree/O=organisation.
		 * @param pathStr the path string to be converted to X500 form
		 * @param noWildcards whether or not to leave out the wildcards in the conversion
		 * @return X500 form
		 */
		public static String getNotesString(String pathStr, boolean noWildcards) {
				final String separator = "/";

				final String[] str = Pattern.compile(separator).split(pathStr);
				String notesStr = "";
				for ( int i = 0; i < str.length; i++ ) {
					if ( i == 0 ) {
						notesStr += "CN=" + str[i] + (noWildcards ? "" : "*");
					} else if ( i > 0 && i < str.length - 1 ) {
						notesStr += "/OU=" + str[i];
					} else if ( i == str.length - 1 ) {
						notesStr += "/O=" + str[i] + (noWildcards ? "" : "*");
					}
				}

				return notesStr;
		}
}

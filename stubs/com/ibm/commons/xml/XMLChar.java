// Stand-in for the XML helpers: XMLChar, with only the members the components plug-in calls (the XML 1.0 name rules).
package com.ibm.commons.xml;

public class XMLChar {

	/** A character that may start an XML name. */
	public static boolean isNameStart(char c) {
		return c == ':' || isNCNameStart(c);
	}

	/** A character that may start a name without a colon. */
	public static boolean isNCNameStart(char c) {
		return c >= 'A' && c <= 'Z' || c == '_' || c >= 'a' && c <= 'z' || c >= 0xC0 && c <= 0xD6 || c >= 0xD8 && c <= 0xF6
				|| c >= 0xF8 && c <= 0x2FF || c >= 0x370 && c <= 0x37D || c >= 0x37F && c <= 0x1FFF || c >= 0x200C && c <= 0x200D
				|| c >= 0x2070 && c <= 0x218F || c >= 0x2C00 && c <= 0x2FEF || c >= 0x3001 && c <= 0xD7FF
				|| c >= 0xF900 && c <= 0xFDCF || c >= 0xFDF0 && c <= 0xFFFD || Character.isSurrogate(c);
	}

	/** A character that may stand in an XML name. */
	public static boolean isName(char c) {
		return isNameStart(c) || c == '-' || c == '.' || c >= '0' && c <= '9' || c == 0xB7 || c >= 0x300 && c <= 0x36F
				|| c >= 0x203F && c <= 0x2040;
	}
}

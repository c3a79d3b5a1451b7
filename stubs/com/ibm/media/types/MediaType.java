// Stand-in for the native streaming engine (a device library, not rebuilt): media types are four-character codes.
package com.ibm.media.types;

public class MediaType {
	/** The code's four characters, e.g. "avc1". */
	public static String getDescription(int type) {
		return new String(new char[] { (char) (type >>> 24), (char) (type >>> 16 & 0xff), (char) (type >>> 8 & 0xff), (char) (type & 0xff) });
	}
}

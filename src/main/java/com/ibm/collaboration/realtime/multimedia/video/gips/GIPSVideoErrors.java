/*
 * Maps any error code to a generic text naming the code, e.g. 5 gives "Video engine error 5".
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

/**
 * Texts for the video engine's error codes.
 */
public class GIPSVideoErrors {
	private GIPSVideoErrors() {
	}

	public static String getGIPSErrorMsg(int code) {
		return "Video engine error " + code; //$NON-NLS-1$
	}
}

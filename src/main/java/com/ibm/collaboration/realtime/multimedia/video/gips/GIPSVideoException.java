/*
 * Carries the engine's integer error code beside the message; getReason returns it, and toString
 * appends it in parentheses after the usual text.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

/**
 * A failure of the video engine, with the engine's error code (unchecked: the engine's callers may let it pass).
 */
public class GIPSVideoException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final int code;

	public GIPSVideoException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getReason() {
		return code;
	}

	public String toString() {
		return super.toString() + " (" + code + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}

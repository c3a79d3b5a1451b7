package com.ibm.collaboration.realtime.multimedia.video.gips;

/**
 * A failure of the video engine, with the engine's error code.
 */
public class GIPSVideoException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int code;

	public GIPSVideoException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String toString() {
		return super.toString() + " (" + code + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}

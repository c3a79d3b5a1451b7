/*
 * Each constructor sets the code exactly once. A bare code also builds the message from it: code 7
 * gives "phonegrid error 7". The cause-only form carries code 0.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid;

/**
 * A failure of the call engine, with its error code (0 when only a message or cause is given).
 */
public class PhoneGridException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int code;

	public PhoneGridException(int code) {
		super("phonegrid error " + code);
		this.code = code;
	}

	public PhoneGridException(String message) {
		this(message, 0);
	}

	public PhoneGridException(String message, int code) {
		super(message);
		this.code = code;
	}

	public PhoneGridException(Throwable cause) {
		super(cause);
		this.code = 0;
	}

	public int getCode() {
		return code;
	}
}

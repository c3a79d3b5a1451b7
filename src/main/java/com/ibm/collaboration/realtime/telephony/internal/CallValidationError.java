/*
 * Holds one validation result as a severity type, a title and a message, used for handler error
 * messages and per-person not-callable reasons.
 */
package com.ibm.collaboration.realtime.telephony.internal;

public class CallValidationError {
	
	/**
	 * Each severity is a distinct single bit (ERROR 1, INFORMATION 2, WARNING 4), and the
	 * constructor stores any int without checking it.
	 */
	public static final int INFORMATION = 1 << 1;
	
	public static final int WARNING = 1 << 2;
	
	public static final int ERROR = 1 << 0;
	
	private int _type;
	
	private String _title;
	
	private String _message;
	
	public CallValidationError(int type, String title, String message) {
		_type = type;
		_title = title;
		_message = message;
	}
	
	public int getType() {
		return _type;
	}
	
	public String getTitle() {
		return _title;
	}
	
	public String getMessage() {
		return _message;
	}

}

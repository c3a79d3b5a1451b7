/*
 * Wraps an optional cause and a message with up to five arguments, passing each constructor's
 * values unchanged to the matching AbstractException constructor.
 */
package com.ibm.designer.runtime.webservices;

import com.ibm.commons.util.AbstractException;

/**
 * This class represents exceptions thrown by web services
 */
public class WSException extends AbstractException {
	/**
	 * Passes no cause and an empty message, so only the type identifies the failure.
	 */
	public WSException() {
		super(null, "");
	}

	/**
	 * Keeps the cause but supplies an empty message.
	 */
	public WSException(Exception e) {
		super(e, "");
	}

	public WSException(Exception e, String msg) {
		super(e, msg);
	}

	/**
	 * The message and its arguments go together to the superclass, which decides how they are
	 * combined.
	 */
	public WSException(Exception e, String msg, Object arg0) {
		super(e, msg, arg0);
	}

	public WSException(Exception e, String msg, Object arg0, Object arg1) {
		super(e, msg, arg0, arg1);
	}

	public WSException(Exception e, String msg, Object arg0, Object arg1,
			Object arg2) {
		super(e, msg, arg0, arg1, arg2);
	}

	public WSException(Exception e, String msg, Object arg0, Object arg1,
			Object arg2, Object arg3) {
		super(e, msg, arg0, arg1, arg2, arg3);
	}

	public WSException(Exception e, String msg, Object arg0, Object arg1,
			Object arg2, Object arg3, Object arg4) {
		super(e, msg, arg0, arg1, arg2, arg3, arg4);
	}
}

/*
 * Holds the error and warning texts used in log output as public static strings. NLS fills them
 * once, when the class loads, from the logmessages bundle named below. Each field's name is its
 * key in that bundle, so renaming a field means renaming the matching key too.
 */
package com.ibm.rtc.web.core.strings;

import org.eclipse.osgi.util.NLS;

public class LogMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rtc.web.core.strings.logmessages"; //$NON-NLS-1$

	private LogMessages() {
		// Do not instantiate
	}

	public static String err_PROBLEM_VERIFYING_TOKEN;
	public static String err_VERIFY_TOKEN_RESPONSE;
	public static String err_INTERRUPTED_EXCEPTION;
	public static String err_CONNECTION_EXCEPTION;
	public static String err_REQUEST_EXECUTE_FAILURE;
	public static String err_METHOD_URI;
	public static String err_METHOD_STATUS;
	public static String err_BODY_FAILURE;
	public static String err_REQUEST_HEADERS_SENT;
	public static String err_RESPONSE_HEADERS;
	public static String err_LTPA_TTL;
	public static String err_LOGIN_EXCEPTION;
	public static String err_LOGIN_FAILURE;
	public static String err_TOKEN_VERIFY_FAILED;

	public static String warning_POST_UPDATE_FAILURE;
	public static String warning_JOIN_UPDATE_FAILURE;
	



	static {
		NLS.initializeMessages(BUNDLE_NAME, LogMessages.class);
	}
}

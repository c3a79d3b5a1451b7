/*
 * Plain mutable record of public fields with no logic; executionException holds an exception
 * raised while executing the request.
 */
package com.ibm.rtccore.connection.httpclient;

import org.apache.commons.httpclient.HttpMethod;

/**
 * The outcome of a login request: its status (0 when it could not be sent), the method, and
 * whether the single sign-on token was used.
 */
public class LoginResult {
	public int statusCode;
	public HttpMethod method;
	public boolean tokenHandlingNeeded;
	public Exception executionException;
}

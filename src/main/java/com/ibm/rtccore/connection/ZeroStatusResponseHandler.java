/*
 * Adds a second callback for requests that produced status 0, which receives only the HttpMethod
 * because there is no status to pass.
 */
package com.ibm.rtccore.connection;

import org.apache.commons.httpclient.HttpMethod;

/**
 * A response handler that is also told when a request ended with no HTTP status (the connection
 * failed).
 */
public interface ZeroStatusResponseHandler extends ResponseHandler {
	void processZeroStatusCode(HttpMethod method);
}

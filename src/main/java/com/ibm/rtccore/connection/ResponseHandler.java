/*
 * Callback given the HTTP status code and the executed HttpMethod, from which the response can be
 * read.
 */
package com.ibm.rtccore.connection;

import org.apache.commons.httpclient.HttpMethod;

/**
 * Handles the answer to a request sent through the HttpClientManager.
 */
public interface ResponseHandler {
	void processResponse(int statusCode, HttpMethod method);
}

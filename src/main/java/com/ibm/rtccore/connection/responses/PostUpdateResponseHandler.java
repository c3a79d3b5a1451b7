/*
 * Routes the outcome of a posted update to the caller: the success path and three failure paths
 * all end in forward, which passes the method's own status code and the method to the
 * RequestHandler. DefaultResponseHandler decides which of these callbacks runs for a given status.
 */
package com.ibm.rtccore.connection.responses;

import com.ibm.rtccore.RequestHandler;
import com.ibm.rtccore.notificationcenter.NotificationCenter;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpMethod;

/**
 * Response handler of a posted space update (channel message, list or map change): access
 * errors are announced by the base class; the answer itself goes to the caller's handler, if any.
 */
public class PostUpdateResponseHandler extends DefaultResponseHandler {

	private static Logger logger = Logger.getLogger(PostUpdateResponseHandler.class.getName());

	private final RequestHandler requestHandler;

	public PostUpdateResponseHandler(NotificationCenter notificationCenter, RequestHandler requestHandler) {
		super(notificationCenter);
		this.requestHandler = requestHandler;
	}

	/**
	 * A null handler makes the update fire-and-forget; the status is read from the method, so the
	 * caller sees the raw code, such as 200 or 400, without any mapping here.
	 */
	private void forward(HttpMethod method) {
		if (requestHandler != null) {
			requestHandler.processResponse(method.getStatusCode(), method);
		}
	}

	@Override
	public void handleOKResponse(HttpMethod method) {
		forward(method);
	}

	@Override
	public void handleUndefinedError(HttpMethod method) {
		// The level check keeps the message string from being built when FINE logging is off.
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("update failed: " + method.getStatusCode() + " " + method.getPath());
		}
		forward(method);
	}

	/**
	 * The response text and error code are not passed on; in both bad-request paths the caller
	 * gets only the status and the method.
	 */
	@Override
	public void handleUnknownBadRequestError(HttpMethod method, String responseAsString, long responseErrorCode) {
		forward(method);
	}

	@Override
	public void handleBadRequestException(Exception e, HttpMethod method, String responseAsString) {
		forward(method);
	}
}

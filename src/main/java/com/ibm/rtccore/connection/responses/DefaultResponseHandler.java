package com.ibm.rtccore.connection.responses;

import com.ibm.json.java.JSONObject;
import com.ibm.rtccore.connection.HttpClientUtils;
import com.ibm.rtccore.connection.ResponseHandler;
import com.ibm.rtccore.event.RtcControllerEvent;
import com.ibm.rtccore.notificationcenter.NotificationCenter;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;

/**
 * The base HTTP response handler that determines the correct processing
 * logic based on the received HTTP status code and calls the specialized
 * methods specific to the each type of operation that is currently on
 * progress.
 */
public abstract class DefaultResponseHandler implements ResponseHandler {

	private static Logger logger = Logger.getLogger(DefaultResponseHandler.class.getName());
	
	protected NotificationCenter notificationCenter = null;

	public static final String RESPONSE_KEY_STATUS = "status";
	
	/**
	 * Values of the JSON "status" field in a 400 body, checked by handleBadRequest.
	 * USER_JOIN_BLOCKED_STATUS is not dispatched there and so falls through to
	 * handleUnknownBadRequestError.
	 */
	public static final long USER_JOIN_BLOCKED_STATUS = 65;
	public static final long DOUBLE_JOIN_STATUS = 67;
	public static final long MANAGED_ROOM_STATUS = 68;
	public static final long EJECT_USER_STATUS = 69;
	public static final long END_MEETING_STATUS = 70;
	public static final long REJOIN_NEEDED_STATUS = 73;
	
	public DefaultResponseHandler( NotificationCenter notificationCenter )
	{
		this.notificationCenter = notificationCenter;
	}

	/* (non-Javadoc)
	 * 
	 * Processes the response and delegates further processing to specialized
	 * methods based on received HTTP status code.
	 * 
	 * @see com.ibm.rtccore.connection.ResponseHandler#processResponse(int, org.apache.commons.httpclient.HttpMethod)
	 */
	public void processResponse( int statusCode, HttpMethod method )
	{		
		if ( logger.isLoggable(Level.FINER) ) { 
			logger.entering( DefaultResponseHandler.class.getName(),
					"processResponse", statusCode );
		}

		// Always runs before dispatch, whatever the status code, so subclasses can do bookkeeping
		// that has to happen on every response.
		preProcessResponse(method);
		if (statusCode == HttpStatus.SC_OK) {
			handleOKResponse(method);
		} else if (statusCode == HttpStatus.SC_CONFLICT) {
			handleConflictError(method);
		} 
		else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
			handleUnauthorizedError(method);
		} else if (statusCode == HttpStatus.SC_FORBIDDEN) {
			handleForbiddenError(method);
		} else if( statusCode == HttpStatus.SC_BAD_REQUEST ) {
			handleBadRequest(method);
		} else {
			handleUndefinedError(method);
		}
		
		if ( logger.isLoggable(Level.FINER) ) { 
			logger.exiting(DefaultResponseHandler.class.getName(),
					"processResponse" );
		}	
	}
	
	/**
	 * Should be overridden by the concrete handler class to process any operation
	 * if received HTTP status code is 200: OK. 
	 *  
	 * @param method
	 */
	public abstract void handleOKResponse( HttpMethod method);
	
	/**
	 * Pre processing before main response handling for common update handlers.
	 * 
	 * @param method
	 */
	public void preProcessResponse(HttpMethod method)
	{
	}
	
	/**
	 * Processes 403 Forbidden errors.
	 * 
	 * @param method
	 */
	public void handleForbiddenError(HttpMethod method)
	{
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering(DefaultResponseHandler.class.getName(), "handleForbiddenError");
		}		
		
		// The body can be consumed only once, so an override that has already read it will get
		// null here.
		String responseString = HttpClientUtils.getResponseAsString( method );
		
		JSONObject jsonResponse = null;
		if (responseString != null) {
			jsonResponse = HttpClientUtils.getResponseAsJson(responseString);
		}

		String roomId = null;
		if (jsonResponse != null) {
			// A missing sessionId or an unparseable body leaves the room id null on the event.
			roomId = (String) jsonResponse.get("sessionId");			
		}
		
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("FORBIDDEN (403) Error Received, Method: " + method.getPath()
					+ ", Response String: " + responseString);
		}

		
		RtcControllerEvent event = new RtcControllerEvent( method.getStatusCode(), method, responseString);
		event.setRoomId( roomId );
		//indicates that the user has been rejected access to join the given space id.
		notificationCenter.notify( this, "SessionAccessForbidden", event );		
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting(DefaultResponseHandler.class.getName(), "handleForbiddenError");
		}
	}
	
	/**
	 * Handles HTTP 409 conflict errors.
	 * 
	 * @param method
	 */
	public void handleConflictError(HttpMethod method)
	{
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering(DefaultResponseHandler.class.getName(), "handleConflictError");
		}
		
		String responseString = HttpClientUtils.getResponseAsString( method );
		JSONObject jsonResponse = null;
		if (responseString != null) {
			jsonResponse = HttpClientUtils.getResponseAsJson(responseString);			
		}

		String roomId = null;
		if (jsonResponse != null) {
			roomId = (String) jsonResponse.get("sessionId");			
		}
		
		// This message says 403 even though this path handles 409; the 409 message follows below.
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("FORBIDDEN (403) Error Received, Method: " + method.getPath()
					+ ", Response String: " + responseString);
		}
		
		RtcControllerEvent event = new RtcControllerEvent( method.getStatusCode(), method, responseString);
		event.setRoomId( roomId );
		logger.log(Level.FINE, "CONFLICT (409) Error Received, Method: " + method.getPath() + ", Response String: " + responseString);			
		notificationCenter.notify( this, "SessionPasswordInvalid", event );
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting(DefaultResponseHandler.class.getName(), "handleConflictError");
		}
	}
	
	/**
	 * Handles HTTP 401 unauthorized errors.
	 * 
	 * @param method
	 */
	public void handleUnauthorizedError(HttpMethod method)
	{
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering(DefaultResponseHandler.class.getName(), "handleUnauthorizedError");
		}
		
		String responseString = HttpClientUtils.getResponseAsString( method );
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("UNAUTHORIZED (401) Error Received, Method: " + method.getPath()
					+ ", Response String: " + responseString);
		}		

		notificationCenter.notify( this, "SessionAccessUnauthorized", new RtcControllerEvent( method.getStatusCode(), method, responseString) );
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting(DefaultResponseHandler.class.getName(), "handleUnauthorizedError");
		}
	}	

	/**
	 * This method deals with known possible error responses [HTTP 400: Bad Request] to 
	 * a service request. For unknown returned error statuses, 
	 * {@link DefaultResponseHandler#handleUnknownBadRequestError(HttpMethod, String, long)} 
	 * is called.
	 * 
	 * @param method
	 */
	public void handleBadRequest(HttpMethod method)
	{
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering(DefaultResponseHandler.class.getName(), "handleBadRequest");
		}
		
		String responseString = HttpClientUtils.getResponseAsString( method );

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("BAD_REQUEST (400) Error Received, Method: " + method.getPath()
					+ ", Response String: " + responseString);
		}
		try {
			// A null body goes to handleBadRequestException, and JSON without a status gives
			// errorCode 0, which goes to handleUnknownBadRequestError.
			if (responseString == null) {
				throw new IOException("Empty response body");
			}
			JSONObject jsonResponse = JSONObject.parse(responseString);
			long errorCode = getResponseStatus(jsonResponse);
			
			
			if (errorCode == DefaultResponseHandler.DOUBLE_JOIN_STATUS)	{
				handleDuplicateError( method, responseString );
			} else if (errorCode == DefaultResponseHandler.MANAGED_ROOM_STATUS) {
				handleManagedRoomError( method, responseString );
			} else if (errorCode == DefaultResponseHandler.EJECT_USER_STATUS) {
				handleEjectUserError(method, responseString );
			} else if (errorCode == DefaultResponseHandler.END_MEETING_STATUS) {
				handleEndMeetingError(method, responseString );
			} else if (errorCode == DefaultResponseHandler.REJOIN_NEEDED_STATUS) {
				handleRejoinNeededError(method, responseString );
			} else {
				handleUnknownBadRequestError( method, responseString, errorCode );
			}	
			
		} catch (IOException ioe) {
			// Only an IOException for a missing or unparseable body arrives here; a ClassCastException from getResponseStatus
			// is not caught.
			handleBadRequestException( ioe, method, responseString );
		} 
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting(DefaultResponseHandler.class.getName(), "handleBadRequest");
		}
	}
	
	/**
	 * Should be overridden by the concrete handler class to process 
	 * an unknown error response that could be received from the server. 
	 * 
	 * @param method
	 * @param responseAsString
	 * @param responseErrorCode
	 */
	public abstract void handleUnknownBadRequestError(HttpMethod method, String responseAsString, long responseErrorCode );
	
	/**
	 * Should be overridden by the concrete handlers to process any known exceptions
	 * that could occur during service processing.
	 * 
	 * @param e
	 * @param method
	 * @param responseAsString
	 */
	public abstract void handleBadRequestException(Exception e, HttpMethod method, String responseAsString );

	/**
	 * Handles HTTP 400 Bad Request - Duplicate Join errors.
	 *
	 * @param method
	 * @param errMsg
	 */
	public void handleDuplicateError(HttpMethod method, String errMsg)
	{
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering(DefaultResponseHandler.class.getName(), "handleDuplicateError");
		}
		
		RtcControllerEvent event = new RtcControllerEvent(method.getStatusCode(), method, errMsg);
		notificationCenter.notify( this, "DuplicateUserJoin", event );
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting(DefaultResponseHandler.class.getName(), "handleDuplicateError");
		}
		
	}

	/**
	 * Handles HTTP 400 Bad Request - Managed rooms related errors.
	 * 
	 * @param method
	 * @param errMsg
	 */
	public void handleManagedRoomError(HttpMethod method, String errMsg)
	{
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering(DefaultResponseHandler.class.getName(), "handleManagedRoomError");
		}
		
		RtcControllerEvent event = new RtcControllerEvent(method.getStatusCode(), method ,errMsg);
		notificationCenter.notify( this, "SessionManagedAccessForbidden", event );
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting(DefaultResponseHandler.class.getName(), "handleManagedRoomError");
		}
	}
	
	/**
	 * Handles HTTP 400 Bad Request - Forced participant ejection errors.
	 * 
	 * @param method
	 * @param errMsg
	 */
	public void handleEjectUserError(HttpMethod method, String errMsg)
	{
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering(DefaultResponseHandler.class.getName(), "handleEjectUserError");
		}
		
		RtcControllerEvent event = new RtcControllerEvent(method.getStatusCode(), method, errMsg);
		notificationCenter.notify( this, "UserEjected", event );		
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting(DefaultResponseHandler.class.getName(), "handleEjectUserError");
		}
	}

	/**
	 * Handles HTTP 400 Bad Request - Meeting ended errors.
	 * 
	 * @param method
	 * @param errMsg
	 */
	public void handleEndMeetingError(HttpMethod method, String errMsg)
	{
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering(DefaultResponseHandler.class.getName(), "handleEndMeetingError");
		}
		
		RtcControllerEvent event = new RtcControllerEvent(method.getStatusCode(), method, errMsg);
		notificationCenter.notify( this, "MeetingEnded", event );

		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting(DefaultResponseHandler.class.getName(), "handleEndMeetingError");
		}
	}	
	
	/**
	 * Handles HTTP 400 Bad Request - Rejoin needed errors.
	 * 
	 * @param method
	 * @param errMsg
	 */
	public void handleRejoinNeededError(HttpMethod method, String errMsg)
	{
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering(DefaultResponseHandler.class.getName(), "handleRejoinNeededError");
		}
		
		RtcControllerEvent event = new RtcControllerEvent(method.getStatusCode(), method, errMsg);
		notificationCenter.notify( this, "RejoinNeeded", event );

		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting(DefaultResponseHandler.class.getName(), "handleRejoinNeededError");
		}
	}

	/**
	 * Should be overridden by the concrete handler class to handle
	 * any unknown/specific errors. 
	 * 
	 * @param method
	 */
	public abstract void handleUndefinedError(HttpMethod method);
	
	/**
	 * Extracts and returns the 'status' field from a given JSONObject.
	 * 
	 * @param jsonObj - response in a parsed JSON format
	 * @return the status, or 0 if there is none
	 */
	protected long getResponseStatus(JSONObject jsonObj)
	{
		long status = 0;
		
		if (jsonObj.containsKey(RESPONSE_KEY_STATUS)) {
	    	Object statusValue = jsonObj.get(RESPONSE_KEY_STATUS);
			// The cast assumes the JSON library returns integral numbers as Long; a string or
			// decimal status throws ClassCastException. A key that is present with a null value
			// makes the unboxing throw.
			status = (Long) statusValue;			
		}
				
		return status;
	}
}

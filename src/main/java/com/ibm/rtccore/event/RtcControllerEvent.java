package com.ibm.rtccore.event;

import com.ibm.rtccore.Update;

import org.apache.commons.httpclient.HttpMethod;

/**
 * An event raised by the RTC controller. It carries either an Update or an error code with the
 * failing HTTP method, plus an optional response body and room ID. The String constants are event
 * identifiers, and this class never reads them itself.
 */
public class RtcControllerEvent {
	/**
	 * Identifier for a successful login event
	 */
	public static final String LOGIN_SUCCESS_EVENT = "LoginSuccess";

	/**
	 * Identifier for an unknown login error event
	 */
	public static final String UNKNOWN_LOGIN_ERROR_EVENT = "LoginError";

	/**
	 * Identifier for a failed login event
	 */
	public static final String LOGIN_FAILED_EVENT = "LoginFailed";
	
	/**
	 * Identifier for an update event
	 */
	public static final String UPDATE_EVENT = "Update";

	/**
	 * Identifier for Event received during join attempt
	 */
	public static final String JOINING_EVENT = "Joining";

	/**
	 * Identifier for Joined out of Join attempt
	 */
	public static final String JOINED_EVENT = "Joined";

	/**
	 * Identifier for a leave event
	 */
	public static final String LEAVE_EVENT = "Leave";
	
	/**
	 * Unexpected response from Web service server
	 */
	public static final String UNEXPECTED_SERVER_RESPONSE = "TryingReconnection";

	/**
	 * Identifier for a duplicate user join event.
	 */
	public static final String DUPLICATE_USER_JOIN = "DuplicateUserJoin";

	/**
	 * Unable to connect to web service
	 */
	public static final String CONNECTION_FAILED = "ConnectionFailed";

	/**
	 * Identifier for a user ejected event.
	 */
	public static final String USER_EJECTED = "UserEjected";

	/**
	 * Identifier for a meeting ended event.
	 */
	public static final String MEETING_ENDED = "MeetingEnded";

	/**
	 * Identifier for a rejoin needed event.
	 */
	public static final String REJOIN_NEEDED = "RejoinNeeded";

	/**
	 * Identifier for a join error event.
	 */
	public static final String JOIN_ERROR_EVENT = "JoinError";

	/**
	 * Identifier for an update error event.
	 */
	public static final String UPDATE_ERROR_EVENT = "UpdateError";

	/**
	 * Identifier for a post error event.
	 */
	public static final String POST_ERROR_EVENT = "PostError";

	/**
	 * Identifier for an invalid session password event.
	 */
	public static final String SESSION_PASSWORD_INVALID_EVENT = "SessionPasswordInvalid";

	/**
	 * Identifier for a forbidden session access event.
	 */
	public static final String SESSION_ACCESS_FORBIDDEN_EVENT = "SessionAccessForbidden";

	/**
	 * Identifier for an unauthorized session access event.
	 */
	public static final String SESSION_ACCESS_UNAUTHORIZED_EVENT = "SessionAccessUnauthorized";

	/**
	 * Identifier for a forbidden managed session access event.
	 */
	public static final String SESSION_MANAGED_ACCESS_FORBIDDEN_EVENT = "SessionManagedAccessForbidden";

	/**
	 * Identifier for a recently ejected session event.
	 */
	public static final String SESSION_RECENTLY_EJECTED = "SessionRecentlyEjected";

	/**
	 * Identifier for a general error event.
	 */
	public static final String GENERAL_ERROR_EVENT = "GeneralError";

	// An RTC Update
	private Update update = null;

	// Error codes
	private int errorCode;

	// Failing method
	private HttpMethod method;

	// The response from the web-service, in case of error
	private String responseString = null;

	// The room ID used
	private String roomId = null;
	
	/**
	 * Constructor for event object
	 * 
	 * @param update
	 *            The update carried by this event
	 */
	public RtcControllerEvent(Update update) {
		// This constructor leaves errorCode at 0 and method at null, so 0 does not by itself mean
		// success.
		this.update = update;
	}

	/**
	 * Constructor for event object.
	 * 
	 * @param errorCode
	 *            The error code
	 * @param method
	 *            The failing method
	 */
	public RtcControllerEvent(int errorCode, HttpMethod method) {
		// The update stays null here, which is how callers can tell an error event from an update
		// event.
		this.errorCode = errorCode;
		this.method = method;
	}
	
	/**
	 * Constructor for event object.
	 * 
	 * @param errorCode
	 *            The error code
	 * @param method
	 *            The failing method
	 * @param responseString
	 *            The response from the web-service if this is an error.
	 */
	public RtcControllerEvent(int errorCode, HttpMethod method,
			String responseString) {
		this.errorCode = errorCode;
		this.method = method;
		this.responseString = responseString;
	}

	/**
	 * Returns the update for this event, if one exists
	 * 
	 * @return the update, or null
	 */
	public Update getUpdate() {
		return update;
	}
	
	/**
	 * @return the error code
	 */
	public int getErrorCode() {
		return errorCode;
	}


	/**
	 * @return the failing method
	 */
	public HttpMethod getFailingMethod() {
		return method;
	}
	
	/**
	 * @param responseString the responseString to set
	 */
	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	/**
	 * @return the responseString
	 */
	public String getResponseString() {
		return responseString;
	}

	/**
	 * The room ID is set only through this setter and is null until then.
	 */
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomId() {
		return roomId;
	}
}

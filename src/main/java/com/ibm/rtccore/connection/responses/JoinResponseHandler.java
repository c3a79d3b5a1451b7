/*
 * Turns the server's reply to a request to join one space into controller state changes or
 * notifications. DefaultResponseHandler.processResponse calls preProcessResponse first, then picks
 * a handler by HTTP status. On 200 the body is parsed into user info, any nonce goes to the client
 * manager, the client is unpaused, and the controller records the space as joined and aborts its
 * pending update. A 400 carrying an eject or end-meeting status becomes a "SessionRecentlyEjected"
 * notification. Other failures handled here become "JoinError" events tagged with the space name.
 * Duplicate-join, managed-room and rejoin statuses, and 401, 403 and 409 replies, keep the base
 * class behaviour.
 */
package com.ibm.rtccore.connection.responses;

import com.ibm.json.java.JSONObject;
import com.ibm.rtc.web.core.strings.LogMessages;
import com.ibm.rtccore.HttpRtcController;
import com.ibm.rtccore.UserInfoObject;
import com.ibm.rtccore.connection.HttpClientManager;
import com.ibm.rtccore.connection.HttpClientUtils;
import com.ibm.rtccore.event.RtcControllerEvent;
import com.ibm.rtccore.notificationcenter.NotificationCenter;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Response handler for a join operation to a space.
 */
public class JoinResponseHandler extends DefaultResponseHandler
{
	/**
	 * The space this handler was built for; it seeds the UserInfoObject, tags error events and
	 * names the space in every controller call.
	 */
	String spaceName = null;
	HttpClientManager httpClientManager = null;
	HttpRtcController rtcController = null;

	private static Logger logger = Logger.getLogger( JoinResponseHandler.class.getName() );

	/**
	 * Constructs a new response handler for join operation.
	 *
	 * @param notificationCenter - The notificationCenter to notify messages of
	 * @param spaceName - The name of the space that will be joined.
	 * @param httpClientManager - Manager handling the HTTPClient for the RTC controller
	 * @param rtcController - The RTC controller to update on a successful join
	 */
	public JoinResponseHandler(NotificationCenter notificationCenter,
			String spaceName, HttpClientManager httpClientManager, HttpRtcController rtcController)
	{
		super( notificationCenter );
		this.spaceName = spaceName;
		this.httpClientManager = httpClientManager;
		this.rtcController = rtcController;
	}

	/**
	 * Runs for every status before dispatch, so each non-200 reply logs a warning once and then
	 * still reaches its specific handler.
	 */
	@Override
	public void preProcessResponse( HttpMethod method )
	{
		super.preProcessResponse( method );
		if( method.getStatusCode() != HttpStatus.SC_OK
				&& logger.isLoggable( Level.WARNING ) ) {
			logger.warning( NLS.bind( LogMessages.warning_JOIN_UPDATE_FAILURE,
					method.getStatusCode() ) );
		}
	}

	@Override
	public void handleOKResponse( HttpMethod method )
	{
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering( JoinResponseHandler.class.getName(),
					"handleOKResponse" );
		}

		// The body is null when there was none or reading it failed.
		String errMsg = HttpClientUtils.getResponseAsString( method );
		UserInfoObject userInfo = new UserInfoObject( spaceName );
		try {
			// A null or empty body skips parsing, so userInfo keeps only the space name and is
			// still passed to setJoined.
			if ( errMsg != null && !errMsg.equals( "" ) ) {
				JSONObject jsonObject = JSONObject.parse( errMsg );
				if ( jsonObject != null ) {
					userInfo.parseUserInfo( jsonObject );
					if ( userInfo.getRtc4webNonce() != null ) {
						// The nonce is forwarded only when the parsed body carried one; otherwise
						// the manager's existing nonce is left untouched.
						httpClientManager.setRtc4webNonce( userInfo
								.getRtc4webNonce());
					}
				}
			}

		} catch (IOException ioe) {
			// An unparseable body still counts as a successful join: the steps below run with
			// userInfo set to null.
			userInfo = null;
		}

		//Now, unpause the http client since a join was successful
		httpClientManager.unpauseClient();

		// These calls run only after unpauseClient, so by the time the controller marks the space
		// joined, adds it to the joined list and aborts its update for the space, the client is
		// already unpaused.
		rtcController.setJoined( spaceName, true, userInfo );
		//add this space to the list of joined spaces
		rtcController.addJoinedSpace( spaceName );

		//abortUpdate
		rtcController.abortUpdate(spaceName);

		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting( JoinResponseHandler.class.getName(),
					"handleOKResponse" );
		}
	}

	@Override
	public void handleUndefinedError( HttpMethod method )
	{
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering( JoinResponseHandler.class.getName(),
					"handleUndefinedError", method.getStatusCode() );
		}
		// Reached for any status other than 200, 400, 401, 403 or 409, for example a 500; the
		// event carries that code and the body text.
		String responseString = HttpClientUtils.getResponseAsString(method);

		//Notify listeners of the join error.
		RtcControllerEvent event = new RtcControllerEvent( method.getStatusCode(), method, responseString);
		event.setRoomId( spaceName );
		notificationCenter.notify( this,	"JoinError", event );

		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting( JoinResponseHandler.class.getName(),
					"handleUndefinedError" );
		}
	}

	@Override
	public void handleUnknownBadRequestError( HttpMethod method,
			String responseAsString, long responseErrorCode )
	{
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering( JoinResponseHandler.class.getName(),
					"handleUnknownBadRequestError", new String[] {
							responseAsString, String
									.valueOf( responseErrorCode ) } );
		}

		// Reached for a 400 whose JSON status is none of the five known codes, including JSON with
		// no status at all, which gives code 0.
		String responseString = HttpClientUtils.getResponseAsString(method);
		//Notify listeners of the join error.
		RtcControllerEvent event = new RtcControllerEvent( method.getStatusCode(), method, responseString);
		event.setRoomId( spaceName );
		notificationCenter.notify( this,
				"JoinError", event );

		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting( JoinResponseHandler.class.getName(),
					"handleUnknownBadRequestError" );
		}
	}

	@Override
	public void handleBadRequestException( Exception e,
			HttpMethod method, String responseAsString )
	{
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering( JoinResponseHandler.class.getName(),
					"handleBadRequestException", new String[] {
							responseAsString, String
									.valueOf( method.getStatusCode() ) } );
		}

		// Reached for a 400 whose body was missing or was not valid JSON.
		String responseString = HttpClientUtils.getResponseAsString(method);
		//Notify listeners of the join error.
		RtcControllerEvent event = new RtcControllerEvent( method.getStatusCode(), method, responseString);
		event.setRoomId( spaceName );
		notificationCenter.notify( this,
				"JoinError", event );

		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting( JoinResponseHandler.class.getName(),
					"handleBadRequestException" );
		}
	}

	/**
	 * Replaces the base "UserEjected" notification: an eject status (69) in reply to a join is
	 * reported as "SessionRecentlyEjected", with no room id set.
	 */
	@Override
	public void handleEjectUserError(HttpMethod method, String responseAsString )
	{
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering( JoinResponseHandler.class.getName(),
					"handleEjectUserError", responseAsString );
		}

		RtcControllerEvent event = new RtcControllerEvent( method.getStatusCode(), method, responseAsString);
		notificationCenter.notify( this,
				"SessionRecentlyEjected", event );

		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting( JoinResponseHandler.class.getName(),
					"handleEjectUserError" );
		}
	}

	/**
	 * An end-meeting status (70) gets the same "SessionRecentlyEjected" name as status 69; only
	 * the response text in the event tells the two apart.
	 */
	@Override
	public void handleEndMeetingError(HttpMethod method, String responseAsString )
	{
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering( JoinResponseHandler.class.getName(),
					"handleEndMeetingError", responseAsString );
		}

		RtcControllerEvent event = new RtcControllerEvent( method.getStatusCode(), method, responseAsString);
		notificationCenter.notify( this,
				"SessionRecentlyEjected", event );

		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting( JoinResponseHandler.class.getName(),
					"handleEndMeetingError" );
		}
	}
}

package com.ibm.rtccore.connection.responses;

import com.ibm.rtccore.HttpRtcController;
import com.ibm.rtccore.connection.ZeroStatusResponseHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpMethod;

/**
 * Response handler for the GetUpdate service that is used to request for updates for a
 * single space id.
 */
public class GetUpdateResponseHandler extends DefaultResponseHandler
    implements ZeroStatusResponseHandler
{
	private HttpRtcController rtcController = null;
	private static Logger logger = Logger.getLogger( GetUpdateResponseHandler.class.getName() );

	public GetUpdateResponseHandler(HttpRtcController rtcController)
	{
		super( rtcController.getNotificationCenter() );
		this.rtcController = rtcController;
	}

	@Override
	public void handleOKResponse( HttpMethod method )
	{
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering(GetUpdateResponseHandler.class.getName(), "handleOKResponse");
		}
		
		rtcController.processGetUpdateOKResponse(method);
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting(GetUpdateResponseHandler.class.getName(), "handleOKResponse");
		}
	}

	@Override
	public void preProcessResponse( HttpMethod method )
	{
		// Runs for every status, so each completed GET lowers the outstanding count exactly once,
		// whatever the outcome.
		rtcController.reduceOutstandingGets();
	}

	@Override
	public void handleUndefinedError( HttpMethod method )
	{
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering(GetUpdateResponseHandler.class.getName(), "handleUndefinedError", method.getStatusCode());
		}

		//Unknown error, a possible error that is specific to the update may have occured, handle it there.
		rtcController.handleUnknownErrorOccurred( method.getStatusCode(), method );

		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting(GetUpdateResponseHandler.class.getName(), "handleUndefinedError");
		}
	}

	@Override
	public void handleUnknownBadRequestError(HttpMethod method, String responseAsString,
			long responseErrorCode)
	{
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering(GetUpdateResponseHandler.class.getName(), "handleUnknownBadRequestError", new String[]{ responseAsString, String.valueOf( responseErrorCode)} );
		}

		//Unknown error, a possible error that is specific to the update may have occured, handle it there.
		rtcController.handleUnknownErrorOccurred( method.getStatusCode(), method );

		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting(GetUpdateResponseHandler.class.getName(), "handleUnknownBadRequestError");
		}
	}

	@Override
	public void handleBadRequestException(Exception e, HttpMethod method,
			String responseAsString)
	{
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering(GetUpdateResponseHandler.class.getName(), "handleBadRequestException", new String[]{ responseAsString, String.valueOf( method.getStatusCode())} );
		}

		//Unknown error, a possible error that is specific to the update may have occured, handle it there.
		rtcController.handleUnknownErrorOccurred( method.getStatusCode(), method);

		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting(GetUpdateResponseHandler.class.getName(), "handleBadRequestException");
		}
	}

	@Override
	public void processZeroStatusCode( HttpMethod httpMethod )
	{
		// A response with status 0 never goes through processResponse, so the count has to be
		// lowered here too, or it would never return to zero.
		rtcController.reduceOutstandingGets();
	}
}

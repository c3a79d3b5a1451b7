/*
 * Specializes CommandResponse for failures by building a JSON object with the status under
 * returnCode and the message under error. Because this object is never null, the base constructor
 * never swaps in its default payload, unless the artifact constructor is given null.
 */
package com.ibm.collaboration.realtime.webapi.servlet;

import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ErrorResponse extends CommandResponse {
	private static final Logger logger = Logger.getLogger( ErrorResponse.class.getName() );

	/**
	 * Defaults the status to 500, so new ErrorResponse("boom") carries
	 * {"returnCode":500,"error":"boom"}.
	 */
	public ErrorResponse(String message) {
		this(500, message);
	}
	
	public ErrorResponse(int status, String message) {
		super(status, createJSONObjectForError(status, message));
	}
	
	public ErrorResponse(int status, JSONArtifact artifact) {
		super(status, artifact);
	}	

	private static JSONObject createJSONObjectForError(int status, String error) {
		if ( logger.isLoggable( Level.FINER ) ) {
			logger.entering( ErrorResponse.class.getName(), "createJSONObjectForError(error)", error ); //$NON-NLS-1$
		}

		JSONObject obj = new JSONObject();
		obj.put(ServletConstants.RETURN_CODE, new Integer(status));
		obj.put(ServletConstants.ERROR_PROPERTY, error);
		return obj;
	}
}

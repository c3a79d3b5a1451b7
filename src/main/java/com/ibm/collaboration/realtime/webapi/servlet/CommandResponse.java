/*
 * Carries an HTTP status code and the JSON payload that ResponseWriter serializes for the client.
 * When no payload is given, the constructor builds a minimal object that holds only the status
 * under the returnCode key.
 */
package com.ibm.collaboration.realtime.webapi.servlet;

import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CommandResponse {
	private static final Logger logger = Logger.getLogger( CommandResponse.class.getName() );

	private int status;
	private JSONArtifact json;

	public CommandResponse(int status, JSONArtifact json) {
		if ( logger.isLoggable( Level.FINER ) ) {
			logger.entering( CommandResponse.class.getName(), "CommandResponse(status, json)", new Object[] { status, json } ); //$NON-NLS-1$
		}

		this.status = status;
		this.json = json;

		// A null payload becomes {"returnCode": status}, so new CommandResponse(200, null) yields
		// {"returnCode":200}. This generated value is fixed at construction, and a later setStatus
		// call does not change it.
		if (this.json == null) {
			this.json = new JSONObject();
			((JSONObject) this.json).put(ServletConstants.RETURN_CODE, new Integer(status));
		}

		if ( logger.isLoggable( Level.FINER ) ) {
			logger.exiting( CommandResponse.class.getName(), "CommandResponse(status, json)", new Object[] { status, json } ); //$NON-NLS-1$
		}
	}

	public JSONArtifact getJSON() {
		return json;
	}

	public void setJSON(JSONArtifact json) {
		this.json = json;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

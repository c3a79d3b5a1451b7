/*
 * Runs as a background job that sends one GET to the meeting server for the session's room and
 * hands the response to the handler. Subclasses choose what is asked for by overriding getRequest.
 */
package com.ibm.rtc.meetings.summaries;

import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtccore.connection.HttpClientManager;
import com.ibm.rtccore.connection.ResponseHandler;

import org.apache.commons.httpclient.methods.GetMethod;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Asks the meeting server for the sessions held in the session's room; the response goes to the handler.
 */
public class GetMeetingListInRoomJob extends Job {

	protected final Session session;
	private final ResponseHandler handler;

	public GetMeetingListInRoomJob(String name, Session session, ResponseHandler handler) {
		super(name);
		this.session = session;
		this.handler = handler;
	}

	/** The path of the request under the room. */
	protected String getRequest() {
		return "usage"; //$NON-NLS-1$
	}

	protected IStatus run(IProgressMonitor monitor) {
		// The room id is encoded before it becomes part of the path, giving
		// host/stmeetings/rooms/<id>/usage by default.
		GetMethod get = new GetMethod(session.getHostURL() + "/stmeetings/rooms/" //$NON-NLS-1$
				+ HttpClientManager.utf8Encode(session.getSpaceId()) + "/" + getRequest()); //$NON-NLS-1$
		try {
			session.getConnection().execMethod(get, handler);
		} finally {
			// Released whether or not the request throws, so the connection goes back to the HTTP
			// client.
			get.releaseConnection();
		}
		// OK is returned whenever execMethod returns; an exception from it leaves the method
		// instead.
		return Status.OK_STATUS;
	}
}

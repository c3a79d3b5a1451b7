/*
 * Narrows the room request to a time span by overriding getRequest. Subclasses can change its
 * resource part through getResource.
 */
package com.ibm.rtc.meetings.summaries;

import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtccore.connection.ResponseHandler;

/**
 * Asks the meeting server for what happened in the room between two times (milliseconds; an end of 0 is now).
 */
public class GetEventsForTimes extends GetMeetingListInRoomJob {

	private final String startTime, endTime;

	public GetEventsForTimes(String name, Session session, ResponseHandler handler, String startTime, String endTime) {
		super(name, session, handler);
		this.startTime = startTime;
		this.endTime = endTime;
	}

	protected String getResource() {
		return "events"; //$NON-NLS-1$
	}

	protected String getRequest() {
		// The times are appended as given; e.g. start 1000 and end 0 give
		// events?startTime=1000&endTime=0.
		return getResource() + "?startTime=" + startTime + "&endTime=" + endTime; //$NON-NLS-1$ //$NON-NLS-2$
	}
}

/*
 * Reuses the timed events request under the summary resource, so the request becomes
 * summary?startTime=…&endTime=…, answered to the same handler.
 */
package com.ibm.rtc.meetings.summaries;

import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtccore.connection.ResponseHandler;

/**
 * Downloads the summary (an RTF document) of the room between two times.
 */
public class DownloadSummaryJob extends GetEventsForTimes {

	public DownloadSummaryJob(String name, Session session, ResponseHandler handler, String startTime, String endTime) {
		super(name, session, handler, startTime, endTime);
	}

	protected String getResource() {
		return "summary"; //$NON-NLS-1$
	}
}

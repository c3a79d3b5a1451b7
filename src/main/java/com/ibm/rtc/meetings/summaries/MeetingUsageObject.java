/*
 * Holds one session's start and end times and formats them for display in the default locale. It
 * gives the weekday, the medium date, the short start and end times, and a current-session line.
 */
package com.ibm.rtc.meetings.summaries;

import com.ibm.rtc.meetings.summaries.strings.Messages;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.osgi.util.NLS;

/**
 * A session held in a room: its start and end (milliseconds; an end of 0 is the session going on now).
 */
public class MeetingUsageObject {

	private final long startTime, endTime;

	/**
	 * Unboxed at once, so a null start or end throws here.
	 */
	public MeetingUsageObject(Long startTime, Long endTime) {
		this.startTime = startTime.longValue();
		this.endTime = endTime.longValue();
	}

	public long getLongStartTime() {
		return startTime;
	}

	public long getLongEndTime() {
		return endTime;
	}

	public String getCurrentSessionDisplay() {
		return NLS.bind(Messages.currentSessionText, getTime(startTime));
	}

	/** e.g. "Monday" */
	public String getDayOfMeeting() {
		// The weekday name follows the default locale.
		return new SimpleDateFormat("EEEE").format(new Date(startTime)); //$NON-NLS-1$
	}

	public String getDateOfMeeting() {
		return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(startTime));
	}

	/** e.g. "3:05 PM - 4:10 PM" */
	public String getMeetingTimes() {
		return getTime(startTime) + " - " + getTime(endTime); //$NON-NLS-1$
	}

	private static String getTime(long time) {
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(time));
	}
}

/*
 * Fills these static string fields, matched by name, from the summaries messages bundle when the
 * class is first loaded. NLS gives any field with no key in the bundle a placeholder text.
 */
package com.ibm.rtc.meetings.summaries.strings;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rtc.meetings.summaries.strings.messages"; //$NON-NLS-1$

	public static String createReportTitleTxt;
	public static String createSummaryDlgTitle;
	public static String createSummaryDlgText;
	public static String sessionsInRoomHelperText;
	public static String transcriptOfSessions;
	public static String saveAsBtnText;
	public static String currentSessionText;
	public static String meetingReportEmailSubTxt;
	public static String meetingReportFileName;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}

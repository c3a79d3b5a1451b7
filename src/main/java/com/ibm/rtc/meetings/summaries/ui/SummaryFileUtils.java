/*
 * Supplies the fixed style sheet for the preview; its time and name classes match the markup
 * TranscriptSummaryCreator writes.
 */
package com.ibm.rtc.meetings.summaries.ui;

/**
 * What the summary preview looks like.
 */
public class SummaryFileUtils {

	/** The style sheet of the summary preview. */
	public static String getCssContents() {
		return "body{font-family:sans-serif;font-size:9pt} .time{color:#777777} .name{font-weight:bold}"; //$NON-NLS-1$
	}
}

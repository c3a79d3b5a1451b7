/*
 * Fills these static fields, matched by name, from the logmessages bundle when the class is first
 * loaded. The private constructor keeps the class from being instantiated.
 */
package com.ibm.rtc.meetings.recording.strings;

import org.eclipse.osgi.util.NLS;

public class LogMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rtc.meetings.recording.strings.logmessages"; //$NON-NLS-1$

	public static String Method_Entry;
	public static String Method_Exit;
	public static String empty_Preferences;
	public static String non_Empty_Preferences;
	public static String start_Recording;

	static {
		NLS.initializeMessages(BUNDLE_NAME, LogMessages.class);
	}

	private LogMessages() {
	}
}

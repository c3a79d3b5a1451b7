/*
 * Loads the recording error texts from the errors bundle into the static fields of the same names
 * when the class is first used.
 */
package com.ibm.rtc.meetings.recording.strings;

import org.eclipse.osgi.util.NLS;

public class Errors extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rtc.meetings.recording.strings.errors"; //$NON-NLS-1$

	public static String err_file_not_found;
	public static String err_io_exception;
	public static String err_loading_streamingengine;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Errors.class);
	}

	private Errors() {
	}
}

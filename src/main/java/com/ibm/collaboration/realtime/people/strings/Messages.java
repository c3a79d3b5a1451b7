/*
 * Holds the localized strings of the people bundle: the static block has RtcMessages load the
 * bundle named by BUNDLE_NAME for the public static fields of this class.
 */
package com.ibm.collaboration.realtime.people.strings;

import com.ibm.collaboration.realtime.ui.RtcMessages;

public class Messages extends RtcMessages {

	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.people.strings.messages"; //$NON-NLS-1$

	static {
		// The fields below have no initializers, so the values set here are not overwritten by the
		// declarations that follow.
		initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String group_with_count;
	public static String status_offline;
	public static String status_active;
	public static String status_away;
	public static String status_dnd;
	public static String status_idle;
	public static String status_in_meeting;
	public static String resolve_failed;
}

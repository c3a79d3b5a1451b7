/*
 * The static block hands the bundle name and this class to initializeMessages at class
 * initialization, so it has run before any field here is first read.
 */
package com.ibm.collaboration.realtime.invitations.strings;

import com.ibm.collaboration.realtime.ui.RtcMessages;

public class Messages extends RtcMessages {

	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.invitations.strings.messages"; //$NON-NLS-1$

	static {
		initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String participant_offline;
	public static String participant_external;
	public static String participant_other_community;
	public static String invitation_from;
}

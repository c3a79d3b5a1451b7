/*
 * Localized strings of the contact list. The static block passes the bundle name and this class to
 * initializeMessages; nothing else here assigns the public fields below.
 */
package com.ibm.collaboration.realtime.imhub.strings;

import com.ibm.collaboration.realtime.ui.RtcMessages;

public class Messages extends RtcMessages {

	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.imhub.strings.messages"; //$NON-NLS-1$

	static {
		initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String add_contact;
	public static String add_contact_prompt;
	public static String add_contact_not_found;
	public static String default_group;
	public static String person_label;
}

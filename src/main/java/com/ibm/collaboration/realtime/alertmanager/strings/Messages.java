/*
 * String fields for the alert manager's text; the class initializer passes them, with the bundle
 * name, to the inherited initializeMessages.
 */
package com.ibm.collaboration.realtime.alertmanager.strings;

import com.ibm.collaboration.realtime.ui.RtcMessages;

public class Messages extends RtcMessages {

	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.alertmanager.strings.messages"; //$NON-NLS-1$

	static {
		initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String play_sound;
	public static String bring_front;
	public static String signal;
	public static String announcement_from;
}

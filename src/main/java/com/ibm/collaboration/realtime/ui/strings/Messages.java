/*
 * Messages of the UI as public static String fields; the static block hands the bundle name and
 * this class to initializeMessages when the class is first used.
 */
package com.ibm.collaboration.realtime.ui.strings;

import com.ibm.collaboration.realtime.ui.RtcMessages;

public class Messages extends RtcMessages {

	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.ui.strings.messages"; //$NON-NLS-1$

	static {
		initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String sametime;
	public static String restart_prompt_content;
	public static String location_label;
	public static String location_call_routing;
}

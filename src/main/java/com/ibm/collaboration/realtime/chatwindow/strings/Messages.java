/*
 * Holds the chat window's user-facing strings as public static fields, which the static block sets
 * up from the messages bundle once, when the class loads.
 */
package com.ibm.collaboration.realtime.chatwindow.strings;

import com.ibm.collaboration.realtime.ui.RtcMessages;

public class Messages extends RtcMessages {

	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.chatwindow.strings.messages"; //$NON-NLS-1$

	static {
		initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String chat_title;
	public static String send;
	public static String partner_left;
	public static String partner_joined;
	public static String partner_unreachable;
	public static String InviteOthersDialog_0;
}

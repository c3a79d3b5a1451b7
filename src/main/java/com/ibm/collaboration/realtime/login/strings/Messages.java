/*
 * The static block hands the bundle name and this class to initializeMessages at class
 * initialization, so it has run before any field here is first read.
 */
package com.ibm.collaboration.realtime.login.strings;

import com.ibm.collaboration.realtime.ui.RtcMessages;

public class Messages extends RtcMessages {

	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.login.strings.messages"; //$NON-NLS-1$

	static {
		initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String login;
	public static String logout;
	public static String login_title;
	public static String login_user;
	public static String login_password;
	/**
	 * Used with NLS.bind, so its text takes the server's host and port as an argument.
	 */
	public static String login_server;
	public static String login_in_progress;
	public static String login_bad_credentials;
	public static String login_server_unreachable;
	public static String login_connection_lost;
}

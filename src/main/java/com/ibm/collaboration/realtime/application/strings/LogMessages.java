/*
 * Holds the plug-in's log message texts in public static fields that NLS fills once, when the
 * class is first used, from the bundle BUNDLE_NAME names.
 */
package com.ibm.collaboration.realtime.application.strings;

import org.eclipse.osgi.util.NLS;

/**
 * Log messages of the application plug-in, filled by NLS from the logmessages bundle.
 */
public class LogMessages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.application.strings.logmessages"; //$NON-NLS-1$

	/**
	 * Each field's name is its key in the bundle, so a renamed or added field needs the same key
	 * in the properties file.
	 */
	public static String RTCApplication_55;
	public static String RTCApplication_56;
	public static String RTCApplication_58;
	public static String RTCApplication_59;
	public static String RTCApplication_60;
	public static String RTCApplication_65;
	public static String RTCApplication_67;
	public static String RTCApplication_69;
	public static String RTCApplication_73;
	public static String RTCApplication_77;
	public static String RTCApplication_78;
	public static String RTCEventHandler_7;
	public static String RTCEventHandler_8;
	public static String RTCMenuManager_2;
	public static String RTCMenuManager_4;
	public static String RTCMenuManager_5;
	public static String RTCMenuManager_6;
	public static String RTCMenuManager_7;
	public static String RTCMenuManager_9;
	public static String RTCMenuManager_11;
	public static String RTCMenuManager_12;
	public static String RTCMenuManager_14;
	public static String RTCMenuManager_26;
	public static String buildLabel;
	public static String trayActionDisabledByActivity;
	public static String addingActivity;
	public static String removingActivity;
	public static String prefChangedCheckingActivity;
	public static String policyChangedCommunityInfo;
	public static String policyChangedPrefChanged;

	static {
		// Runs on first access to any field, before the value is read.
		NLS.initializeMessages(BUNDLE_NAME, LogMessages.class);
	}

	/**
	 * Private, as the class is only a holder of static fields.
	 */
	private LogMessages() {
	}
}

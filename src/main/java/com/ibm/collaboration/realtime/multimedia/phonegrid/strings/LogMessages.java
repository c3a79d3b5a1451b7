/*
 * Holds the call engine's log texts as public static fields that NLS.initializeMessages fills from
 * the logmessages bundle when the class is first used. Code that logs reads a field directly, so
 * every field needs a matching bundle key. Most fields are named after the class that logs with
 * them plus a number; the numbers have gaps, and only the fields listed here are loaded.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.strings;

import org.eclipse.osgi.util.NLS;

/**
 * The call engine's log messages; NLS fills each field from the bundle key of the same name.
 */
public class LogMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.multimedia.phonegrid.strings.logmessages"; //$NON-NLS-1$

	/**
	 * Private, so no instances exist; the class is only a holder of static fields.
	 */
	private LogMessages() {
	}

	/**
	 * The field name is the bundle key, so renaming one field needs the same rename in the bundle;
	 * adding a message means adding both a field here and a key there.
	 */
	public static String CallInviteImpl_0;
	public static String CallInviteImpl_1;
	public static String CallInviteImpl_4;
	public static String CallInviteImpl_6;
	public static String Client_10;
	public static String Client_17;
	public static String Client_20;
	public static String Client_21;
	public static String Client_24;
	public static String Client_25;
	public static String Client_26;
	public static String Client_29;
	public static String Client_3;
	public static String Client_30;
	public static String Client_35;
	public static String Client_36;
	public static String Client_37;
	public static String Client_4;
	public static String Client_43;
	public static String Client_47;
	public static String Client_5;
	public static String Client_50;
	public static String Client_52;
	public static String Client_54;
	public static String Client_56;
	public static String Client_57;
	public static String Client_58;
	public static String Client_59;
	public static String Client_6;
	public static String ConferenceCallImpl_0;
	public static String ConferenceCallImpl_10;
	public static String ConferenceCallImpl_12;
	public static String ConferenceCallImpl_14;
	public static String ConferenceCallImpl_16;
	public static String ConferenceCallImpl_18;
	public static String ConferenceCallImpl_20;
	public static String ConferenceCallImpl_21;
	public static String ConferenceCallImpl_23;
	public static String ConferenceCallImpl_25;
	public static String ConferenceCallImpl_27;
	public static String ConferenceCallImpl_29;
	public static String ConferenceCallImpl_3;
	public static String ConferenceCallImpl_31;
	public static String ConferenceCallImpl_33;
	public static String ConferenceCallImpl_35;
	public static String ConferenceCallImpl_37;
	public static String ConferenceCallImpl_39;
	public static String ConferenceCallImpl_4;
	public static String ConferenceCallImpl_40;
	public static String ConferenceCallImpl_42;
	public static String ConferenceCallImpl_43;
	public static String ConferenceCallImpl_44;
	public static String ConferenceCallImpl_45;
	public static String ConferenceCallImpl_48;
	public static String ConferenceCallImpl_5;
	public static String ConferenceCallImpl_50;
	public static String ConferenceCallImpl_52;
	public static String ConferenceCallImpl_53;
	public static String ConferenceCallImpl_54;
	public static String ConferenceCallImpl_55;
	public static String ConferenceCallImpl_8;
	public static String GIPSTransport_2;
	public static String GIPSTransport_3;
	public static String IMSession_0;
	public static String IMSession_1;
	public static String IMSession_3;
	public static String LocalSession_0;
	public static String LocalSession_2;
	public static String ReflectorServices_1;
	public static String ReflectorServices_10;
	public static String ReflectorServices_11;
	public static String ReflectorServices_12;
	public static String ReflectorServices_15;
	public static String ReflectorServices_16;
	public static String ReflectorServices_18;
	public static String ReflectorServices_19;
	public static String ReflectorServices_2;
	public static String ReflectorServices_22;
	public static String ReflectorServices_24;
	public static String ReflectorServices_27;
	public static String ReflectorServices_28;
	public static String ReflectorServices_6;
	public static String ReflectorServices_8;
	/**
	 * These use descriptive keys rather than numbered ones, but they are loaded by the same rule.
	 */
	public static String err_server_start_udp;
	public static String info_new_ip;
	public static String warn_reflector_connect;

	static {
		// This runs once, when the class first loads, before any field is read. Fields must stay
		// public static and non-final so that NLS can assign them by reflection.
		NLS.initializeMessages(BUNDLE_NAME, LogMessages.class);
	}
}

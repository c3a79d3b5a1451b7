/*
 * Supplies localized error texts as public static String fields that Eclipse NLS fills when the
 * class loads, matching each field name to a key in the errors properties bundle.
 */
package com.ibm.collaboration.realtime.telephony.softphone.strings;

import org.eclipse.osgi.util.NLS;

public class Errors extends NLS {
	/**
	 * Base name of that bundle; renaming a field needs the same key renamed in the bundle.
	 */
	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.telephony.softphone.strings.errors";

	private Errors() {
	}
	
	public static String unable_initialize_softphone;
	public static String unable_locate_active_call;
	public static String unable_find_port;
	
	public static String unable_start_video;
	public static String unable_stop_video;

	public static String unsuccessful_response;
	public static String unable_connect_error;
	public static String remember_password_required;
	public static String unable_downgrade_video_resolution;
	
	public static String unable_complete_call_network_related;
	
	static {
		// initialize resource bundles
		initializeMessages(BUNDLE_NAME, Errors.class);
	}
}

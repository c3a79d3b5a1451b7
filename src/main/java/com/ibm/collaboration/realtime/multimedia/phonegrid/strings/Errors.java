/*
 * Message holder whose public static fields NLS.initializeMessages fills once, when the class
 * loads, from the errors bundle; each field's value is the bundle text under the key with exactly
 * its name.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.strings;

import org.eclipse.osgi.util.NLS;

/**
 * The call engine's error messages; NLS fills each field from the bundle key of the same name.
 */
public class Errors extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.multimedia.phonegrid.strings.errors"; //$NON-NLS-1$

	/**
	 * Private, so the class is used only through its static fields.
	 */
	private Errors() {
	}

	public static String connection_broken;
	public static String connection_closed;
	public static String connection_failed;
	public static String gips_12000;
	public static String gips_12003;
	public static String gips_12101;
	public static String gips_capture_device_error;
	public static String gips_create_channel_error;
	public static String gips_generic_error;
	public static String gips_receive_codec_error;
	public static String gips_rtcp_error;
	public static String gips_send_codec_error;
	public static String gips_send_error;
	public static String gips_show_graph_error;
	public static String gips_socket_error;
	public static String gips_stop_renderer_error;
	public static String gips_stop_send_error;

	static {
		// Renaming a field without renaming its bundle key leaves the field without its text.
		NLS.initializeMessages(BUNDLE_NAME, Errors.class);
	}
}

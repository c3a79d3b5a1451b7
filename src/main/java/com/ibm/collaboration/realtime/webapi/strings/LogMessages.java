/*
 * Exposes localized log message texts as static String fields, which NLS fills from the
 * logmessages resource bundle once, when the class is first loaded.
 */
package com.ibm.collaboration.realtime.webapi.strings;

import org.eclipse.osgi.util.NLS;

public final class LogMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.webapi.strings.logmessages"; //$NON-NLS-1$

	/**
	 * Each field name must match a key in the bundle.
	 */
	public static String creatingWebApiSocket;
	public static String cantCreateWebApiSocket;
	public static String cantCloseWebApiSocket;

	public static String invalidStartWebContainerDelay;
	public static String receivedStartWebContainer;
	
	static {
		// initializes static String fields
        NLS.initializeMessages(BUNDLE_NAME, LogMessages.class);
	}

    private LogMessages() {
    	// Suppresses default constructor, ensuring non-instantiability.
    }

}

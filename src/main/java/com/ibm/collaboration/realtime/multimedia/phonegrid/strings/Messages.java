/*
 * Holds the texts shown to users about ended or refused calls; NLS loads them from the messages
 * bundle when the class is first used, and each field takes the text of the bundle key with its
 * name.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.strings;

import org.eclipse.osgi.util.NLS;

/**
 * The call engine's user messages; NLS fills each field from the bundle key of the same name.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.multimedia.phonegrid.strings.messages"; //$NON-NLS-1$

	private Messages() {
	}

	public static String call_rejected;
	public static String call_terminated;
	public static String call_terminated_other_party;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}

/*
 * Holds the exit prompt string, filled from the "dynmessages" bundle by
 * RtcMessages.initializeMessages when the class loads.
 */
package com.ibm.collaboration.realtime.application.strings;

import com.ibm.collaboration.realtime.ui.RtcMessages;

public final class DynamicMessages extends RtcMessages
{
	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.application.strings.dynmessages"; //$NON-NLS-1$

	private DynamicMessages()
	{
	}

	static
	{
		initializeMessages(BUNDLE_NAME, DynamicMessages.class);
	}

	public static String openWindowExitPrompt;
}

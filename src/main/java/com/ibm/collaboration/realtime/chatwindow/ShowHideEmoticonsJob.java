package com.ibm.collaboration.realtime.chatwindow;

import java.util.regex.Pattern;

/**
 * Shows or hides the pictures (emoticons) of chat transcripts; an image tag of a transcript is
 * found by imgPattern.
 */
public class ShowHideEmoticonsJob {

	/** An HTML image tag, with its attributes. */
	public static final Pattern imgPattern = Pattern.compile("<img\\s[^>]*>", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
}

package com.ibm.collaboration.realtime.chatwindow;

/**
 * Names of the chat window's preferences, kept in the {@link ImChatPlugin}'s preference store.
 */
public interface ChatWindowPreferences {

	/** The clock of times shown: 12 or 24 (hours); a value below 24 shows a 12-hour time. */
	String PREF_TIME_FORMAT = "timeFormat"; //$NON-NLS-1$
}

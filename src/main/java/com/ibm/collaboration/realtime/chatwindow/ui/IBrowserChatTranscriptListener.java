/*
 * Declares the callbacks a chat transcript view gets as its browser is put away and brought back.
 */
package com.ibm.collaboration.realtime.chatwindow.ui;

/**
 * Told when the browser that shows a chat transcript is put away, and when it is back (a new
 * browser then shows the transcript, and listeners added to the old one are gone).
 */
public interface IBrowserChatTranscriptListener {

	void browserPreCache();

	void browserCached();

	void browserRestored();
}

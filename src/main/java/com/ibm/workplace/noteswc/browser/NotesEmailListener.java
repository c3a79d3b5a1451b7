/*
 * An implementation gets its browser through init and is told open and close separately.
 */
package com.ibm.workplace.noteswc.browser;

/**
 * Contributed through the mimeListener extension point: attached to each email browser while it
 * shows a message.
 */
public interface NotesEmailListener {
	void init(NotesEmailBrowser browser);

	void open();

	void close();
}

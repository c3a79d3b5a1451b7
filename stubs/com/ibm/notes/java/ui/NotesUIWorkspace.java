// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui;

import java.io.IOException;
import java.net.URL;

import lotus.domino.NotesException;

/**
 * The client's UI: opens URLs through the handler registered for their protocol.
 */
public class NotesUIWorkspace {
	public void openUrl(String url) throws NotesException {
		try {
			new URL(url).openConnection();
		} catch (IOException e) {
			throw new NotesException(e.getMessage());
		}
	}
}

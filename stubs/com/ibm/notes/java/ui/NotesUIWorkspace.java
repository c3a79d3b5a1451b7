// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui;

import java.io.IOException;
import java.net.URL;

import org.eclipse.swt.widgets.Display;

import lotus.domino.NotesException;

/**
 * The client's UI: opens URLs through the handler registered for their protocol, on the display
 * thread (the handler opens them in the active window).
 */
public class NotesUIWorkspace {
	public void openUrl(final String url) throws NotesException {
		final IOException[] failed = new IOException[1];
		Display.getDefault().syncExec(() -> {
			try {
				new URL(url).openConnection();
			} catch (IOException e) {
				failed[0] = e;
			}
		});
		if (failed[0] != null)
			throw new NotesException(failed[0].getMessage());
	}
}

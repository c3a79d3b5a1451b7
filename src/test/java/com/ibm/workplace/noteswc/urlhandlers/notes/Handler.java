/*
 * Lets tests create notes: URLs without opening them.
 */
package com.ibm.workplace.noteswc.urlhandlers.notes;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Test helper: parses notes: URLs outside the OSGi platform (which otherwise serves the protocol
 * through the plug-in's own handler); found through java.protocol.handler.pkgs.
 */
public class Handler extends URLStreamHandler {
	/**
	 * Any attempt to open a notes: URL fails with an IOException, so no test can reach a
	 * connection through this handler.
	 */
	protected URLConnection openConnection(URL u) throws IOException {
		throw new IOException("not opened in tests");
	}
}

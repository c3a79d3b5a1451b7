/*
 * Process-wide singleton holding the latest sharing parameters: refresh replaces them with what a
 * Connection reports, and readers get whichever set was stored last.
 */
package com.ibm.collaboration.realtime.appshare.host;

import com.ibm.collaboration.realtime.appshare.connection.Connection;

import java.io.IOException;
import java.util.Properties;

/**
 * The sharing parameters the meeting server gives the host (image quality, rates), fetched when
 * a share starts.
 */
public class AppshareHostingParameters {
	private static final AppshareHostingParameters instance = new AppshareHostingParameters();

	private Properties parameters = new Properties();

	public static AppshareHostingParameters getInstance() {
		return instance;
	}

	public synchronized void refresh(Connection connection) throws IOException {
		Properties p = connection.getAppshareParameters();
		// A null answer is replaced by an empty set, so getAppshareParameters never returns null.
		parameters = p == null ? new Properties() : p;
	}

	public synchronized Properties getAppshareParameters() {
		// Returns the stored object itself, and callers share that instance until the next
		// refresh.
		return parameters;
	}
}

/*
 * Loads key/value start settings into one static Properties shared by every instance, and serves
 * them through static getters.
 */
package com.ibm.collaboration.realtime.application;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The client's start settings, read from sametime.properties beside this class (the workbench
 * advisor and its plug-in, output redirection, the log file name).
 */
public class RTCPropertyManager {

	static final String PROPERTIES_FILE = "sametime.properties"; //$NON-NLS-1$

	private static final Properties properties = new Properties();

	/**
	 * Must run before the getters return anything but null or their default; a second call merges,
	 * later values winning.
	 */
	public void loadProperties() throws IOException {
		// A relative name, so the file is looked up in this class's package.
		InputStream in = RTCPropertyManager.class.getResourceAsStream(PROPERTIES_FILE);
		if (in == null) {
			throw new IOException(PROPERTIES_FILE + " not found"); //$NON-NLS-1$
		}
		// The stream is closed even when load fails.
		try {
			properties.load(in);
		} finally {
			in.close();
		}
	}

	public static String getProperty(String key) {
		return properties.getProperty(key);
	}

	public static String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public static boolean getPropertyAsBoolean(String key, boolean defaultValue) {
		String value = properties.getProperty(key);
		// Example: " TRUE " trims to "TRUE" and gives true, "yes" gives false, and a missing key
		// gives defaultValue.
		return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
	}
}

/*
 * Replaces the root logger's handlers with one console handler when constructed, and keeps the
 * newest instance for getInstance.
 */
package com.ibm.collaboration.realtime.application;

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * The logging configuration class (java.util.logging.config.class): the root logger writes at
 * INFO and above to standard error, which the client redirects into its log file.
 */
public class RTCLogManager {

	private static RTCLogManager instance;

	public RTCLogManager() {
		Logger root = Logger.getLogger(""); //$NON-NLS-1$
		// Dropping the handlers the root already has stops a default handler from printing each
		// record a second time.
		for (Handler h : root.getHandlers()) {
			root.removeHandler(h);
		}
		Handler handler = new ConsoleHandler();
		handler.setFormatter(new SimpleFormatter());
		// The handler lets every level through, so the root's INFO level is the only filter.
		handler.setLevel(Level.ALL);
		root.addHandler(handler);
		root.setLevel(Level.INFO);
		instance = this;
	}

	/**
	 * Null until something has constructed this class.
	 */
	public static RTCLogManager getInstance() {
		return instance;
	}
}

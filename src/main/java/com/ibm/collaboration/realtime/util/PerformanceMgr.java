/*
 * trackPerformanceEvents reads the system property on every call, true only for "true" in any
 * case; trackPerformanceEvent does not look at it and logs whenever the logger accepts INFO.
 */
package com.ibm.collaboration.realtime.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Records named performance events (with their time) in the log when the system property
 * ICT.trackPerformance is true.
 */
public class PerformanceMgr {

	private static final Logger logger = Logger.getLogger(PerformanceMgr.class.getName());

	public static boolean trackPerformanceEvents() {
		return Boolean.getBoolean("ICT.trackPerformance"); //$NON-NLS-1$
	}

	public static void trackPerformanceEvent(String name, long time) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("performance event " + name + " at " + time); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}

// Stand-in for the platform's threading monitor (com.ibm.rcp.threading): warns of blocking calls on the UI thread.
package com.ibm.rcp.threading.monitor;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;

/**
 * Logs a warning when a blocking call is made on the UI thread.
 */
public class ThreadingViolationMonitor {
	private static final ThreadingViolationMonitor INSTANCE = new ThreadingViolationMonitor();
	private static final Logger LOG = Logger.getLogger(ThreadingViolationMonitor.class.getName());

	public static ThreadingViolationMonitor getInstance() {
		return INSTANCE;
	}

	public void checkUIThreadAccess(boolean check) {
		if (check && Display.getCurrent() != null && LOG.isLoggable(Level.FINE))
			LOG.log(Level.FINE, "blocking call on the UI thread", new Throwable());
	}
}

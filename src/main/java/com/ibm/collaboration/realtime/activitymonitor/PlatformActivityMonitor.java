package com.ibm.collaboration.realtime.activitymonitor;

import com.ibm.collaboration.realtime.util.OSUtils;
import com.ibm.collaboration.realtime.util.OutputWatcherThread;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Linux/UNIX-only activity monitor
 * The -idlemon executable reports time idle in stdout if idle
 * If not idle, then there's no output for the specified amount of time.
 * it also reports blank and unblank
 */
public class PlatformActivityMonitor implements IActivityMonitor {
	private static final String CNAME = PlatformActivityMonitor.class.getName();
	
	/**
	 * Platform line separator, read once when the class loads.
	 */
	public static final String s_nl = System.getProperty("line.separator"); //$NON-NLS-1$

	private static final String IDLEWATCHER_COMMAND = "sametime_idlemon"; //$NON-NLS-1$
	/**
	 * Check if ready to watch screensaver
	 * An exit code of 10 or more means the screensaver can be watched.
	 */
	private static final String CAN_WATCH_SCREENSAVER_COMMAND ="canwatchscreensaver"; //$NON-NLS-1$
	/**
	 * watch screen saver
	 */
	private static final String WATCH_SCREENSAVER_COMMAND ="watchscreensaver"; //$NON-NLS-1$

	/**
	 * xscreensaver program name
	 */
	private static final String XSCREENSAVER_COMMAND = "xscreensaver-command"; //$NON-NLS-1$
	
	/**
	 * -version arg
	 */
	private static final String XSCREENSAVER_COMMAND_ARG_VERSION = "-version"; //$NON-NLS-1$

	private static final String EVENT_BLANK="BLANK"; //$NON-NLS-1$
	private static final String EVENT_UNBLANK="UNBLANK"; //$NON-NLS-1$
	private static final String EVENT_LOCK="LOCK"; //$NON-NLS-1$

	/**
	 * class which holds the results of the output of -idlemon
	 */
	private class WatchResult {
		/**
		 * seconds holds the number parsed from the line; it is -1 only if never set, and
		 * screensaver events always pass 0.
		 */
		WatchResult(String event, int secondsIdle) {
			this.event = event;
			this.seconds = secondsIdle;
		}
		String event=null;
		int seconds = -1;
	}
	
	private class IdleWatcherThread extends OutputWatcherThread {
		IdleWatcherThread(InputStream is) {
			super(is);
		}
		/* (non-Javadoc)
		 * @see com.ibm.collaboration.realtime.util.OutputWatcherThread#receiveLine(java.lang.String)
		 */
		public void receiveLine(String line) {
			// A null thread field means disableMonitoring has run or is running, so late output
			// from the old process is dropped rather than changing the idle state.
			if(idleOutputWatcherThread == null) {
				// stoppingIdleWatcherThread
				return;
			}
			if(line == null) { // end of stream
				// This only marks end of stream; the thread field stays set, so enableMonitoring
				// refuses to start again until disableMonitoring clears both.
				stoppingIdleWatcherThread = true;
			} else {
				final WatchResult result = parseIdleWatcherLine(line);
				if(result == null) {
					// invalid line
				} else {
					if(result.event.equals(EVENT_BLANK)) {
						if(result.seconds > 0) {
							// Converts the reported idle seconds into a start time, so a BLANK
							// reporting 45 seconds sets the start 45,000 ms in the past. A value
							// of zero or less leaves the previous start time unchanged.
							idleStartTime = System.currentTimeMillis() - (result.seconds*1000);
						}
					} else if(result.event.equals(EVENT_UNBLANK)) {
						idleStartTime = -1;
					} else {
						// error.. some unknown result type.
					}
				}
			}
		}
	}
	
	private class ScreenSaverWatcherThread extends OutputWatcherThread {
		private String m_lockString;
		ScreenSaverWatcherThread(InputStream is) {
			super(is);
			// xscreensaver reports a separate LOCK event, while other screensavers only report
			// BLANK, so BLANK is treated as the lock for them.
			if(xscreensaver) {
				m_lockString = EVENT_LOCK;
			}
			else {
				m_lockString = EVENT_BLANK;
			}
		}
		/* (non-Javadoc)
		 * @see com.ibm.collaboration.realtime.util.OutputWatcherThread#receiveLine(java.lang.String)
		 */
		public void receiveLine(String line) {
			if(logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST,"Linux PlatformActivityMonitor ScreenSaverWatcherThread received "+line); //$NON-NLS-1$
			}
			// Same rule as the idle watcher: output that arrives after disableLockMonitoring has
			// cleared the field is ignored.
			if(screenSaverOutputWatcherThread == null) {
				// stoppingScreenSaverWatcherThread
				return;
			}
			if(line == null) { // end of stream
				stoppingScreenSaverWatcherThread = true;
			} else {
				final WatchResult result = parseScreenSaverWatcherLine(line);
				if(result == null) {
					// invalid line
				} else {
					// Any event other than the lock string and UNBLANK is ignored, so for
					// xscreensaver a BLANK without LOCK never sets screenLocked.
					if(result.event.equals(m_lockString)) {
						screenLocked = true;
						if(logger.isLoggable(Level.FINEST)) {
							logger.log(Level.FINEST,"Linux PlatformActivityMonitor: screenLocked is true"); //$NON-NLS-1$
						}
					} else if(result.event.equals(EVENT_UNBLANK)) {
						if(logger.isLoggable(Level.FINEST)) {
							logger.log(Level.FINEST,"Linux PlatformActivityMonitor: screenLocked is false"); //$NON-NLS-1$
						}
						screenLocked = false;
					} else {
						// error.. some unknown result type.
					}
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.activitymonitor.IActivityMonitor#supportsActivityMonitoring()
	 */
	public boolean supportsActivityMonitoring() {
		// if we find the binary, we support activity monitoring
		String idlewatcherCommA =   OSUtils.getExecutablePath("com.ibm.collaboration.realtime.activitymonitor",IDLEWATCHER_COMMAND);  //$NON-NLS-1$
		// Support depends only on whether the sametime_idlemon executable can be found, not on
		// whether it runs.
		if (idlewatcherCommA != null) {
			return true;
		}
		return false;
	}

	/**
	 * True when the screensaver in use is xscreensaver
	 */
	private boolean xscreensaver = false;
	private int screensaverType = 0;
	/**
	 * kde screensaver type (found using program returned #)
	 */ 
	private final int SCREENSAVER_TYPE_KDE = 10;  
	private final int SCREENSAVER_TYPE_GNOME = 20;  
	private final int SCREENSAVER_TYPE_X = 30;  
	
	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.activitymonitor.IActivityMonitor#supportsLockMonitoring()
	 */
	public boolean supportsLockMonitoring() {
		boolean lm = _supportsLockMonitoring();
		int waits = 0;
		// retry once a second, up to 30 times
		while (!lm  && (waits < 30)) {
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				
			}
			// This loop waits up to about 30 seconds in total and blocks the caller for that long.
			lm = _supportsLockMonitoring();
			waits++;
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Got supportsLockMonitoring value, retries: " + waits);
			}
		}
		return lm;
	}
	
	private boolean _supportsLockMonitoring() {
		boolean toReturn = false;

		String canWatchCommA =   OSUtils.getExecutablePath("com.ibm.collaboration.realtime.activitymonitor",CAN_WATCH_SCREENSAVER_COMMAND);  //$NON-NLS-1$
		if(canWatchCommA != null) {
			String [] cmd = new String[1];
			cmd[0] = canWatchCommA;
			try {
				// check result of command to see if kde or gnome
				if(logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE,CNAME,"supportsLockMonitoring", "Linux PlatformActivityMonitor invoking command: "+CAN_WATCH_SCREENSAVER_COMMAND); //$NON-NLS-1$ //$NON-NLS-2$
				}
				
				Process p = Runtime.getRuntime().exec(cmd);
				// Blocks until canwatchscreensaver exits, because its exit code is the only result
				// it gives.
				p.waitFor();
					
				if(logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE,CNAME,"supportsLockMonitoring", "Linux PlatformActivityMonitor result from command is: "+p.exitValue());	 //$NON-NLS-1$ //$NON-NLS-2$
				}
				
				// An exit code of 10 or more counts as a watchable screensaver, so any code at or
				// above the KDE value passes this check.
				if(p.exitValue() >= SCREENSAVER_TYPE_KDE ){ // valid kde or gnome screensaver
					toReturn = true;
					
				}
			} catch(Throwable t) {
				if(logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING,t.getMessage(),t);
				}
			}
		}
		if(toReturn) {
			// screensaverType is only compared here and is never assigned, so with its initial
			// value of 0 xscreensaver stays false.
			if(screensaverType == SCREENSAVER_TYPE_X) {
				xscreensaver = true;
			} else {
				xscreensaver = false;
			}
		}
		return toReturn;
	}

	/**
	 * variables for watching the -idlemon command
	 */
	private Process idleWatcherProcess = null;
	private IdleWatcherThread idleOutputWatcherThread = null;
	
	/**
	 * Variables for watching the watchscreensaver command
	 */
	private Process screenSaverWatcherProcess = null;
	private ScreenSaverWatcherThread screenSaverOutputWatcherThread = null;
	
	
	// 20 seconds of inactivity to be reported as idle.. 
	private static final int IDLEWATCHER_IDLE_SECONDS = 20;
	/**
	 * start date of idle
	 */
	private long idleStartTime = -1; // -1 is not idle
	
	private boolean stoppingIdleWatcherThread = false;
	private boolean stoppingScreenSaverWatcherThread = false;
	
	
	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.activitymonitor.IActivityMonitor#enableMonitoring()
	 */
	public boolean enableMonitoring() {
		boolean toReturn = false;
		// Refuses to start a second watcher while one is running, or while one has reached end of
		// stream but has not been cleaned up by disableMonitoring.
		if((idleOutputWatcherThread != null)||(stoppingIdleWatcherThread)) {
			return toReturn;
		}

		String idlewatcherCommA = 
			OSUtils.getExecutablePath("com.ibm.collaboration.realtime.activitymonitor",IDLEWATCHER_COMMAND); //$NON-NLS-1$
		if (idlewatcherCommA != null) {			
			String [] cmd = new String[2];
			cmd[0] = idlewatcherCommA;
			// Passes the idle threshold to sametime_idlemon as its single argument, in seconds.
			cmd[1] = Integer.toString(IDLEWATCHER_IDLE_SECONDS);
			try {
				// first, start the watcher process.
				idleWatcherProcess = Runtime.getRuntime().exec(cmd);
				// Reset before the reader thread starts, so the thread never sees a start time
				// left over from a previous run.
				idleStartTime = -1;
				// second, start the watcher thread to monitor and interpret the output
				idleOutputWatcherThread = new IdleWatcherThread(idleWatcherProcess.getInputStream());
				idleOutputWatcherThread.start();

				// done - return true if succeded
				toReturn = true;
				
			} catch(Throwable t) {
				if(logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING,t.getMessage(),t);
				}
			}
		}
		return toReturn;
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.activitymonitor.IActivityMonitor#disableMonitoring()
	 */
	public void disableMonitoring() {
		if(idleWatcherProcess != null) {
			idleWatcherProcess.destroy();
			idleWatcherProcess = null;
		}
		if(idleOutputWatcherThread != null) {
			// The process is destroyed first so that its stream closes, which allows the reader
			// thread to finish. The loop below spins until the thread exits, so this call does not
			// return before then.
			idleOutputWatcherThread.setFinished();
			while(idleOutputWatcherThread.isAlive()) {
				// wait for it to die.
				Thread.yield(); // the yield might not be needed.
			}
			idleOutputWatcherThread = null;
			// Clears the end-of-stream flag only after the thread field is cleared, so that
			// monitoring can be enabled again.
			stoppingIdleWatcherThread = false;
		}
		idleStartTime = -1;
	}
  
	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.activitymonitor.IActivityMonitor#getTimeSinceLastActivity()
	 */
	public int getTimeSinceLastActivity() {
		int toReturn = -1;
		
		// Returns -1 after the idle watcher's output has ended, because its state is no longer
		// current.
		if(stoppingIdleWatcherThread) {
			return toReturn;
		}
		
		if(idleStartTime > 0) {
			// Milliseconds are converted to whole seconds. For example, a start time 20,500 ms ago
			// gives 20; less than one second gives 0 and leaves the result at -1.
			long lTimeSince = (System.currentTimeMillis()-idleStartTime)/1000;
			if(lTimeSince > 0) {
				toReturn = (int)lTimeSince;
			}
		} else if(idleOutputWatcherThread != null) {
			// Returns 0 while the watcher is running and no BLANK is pending. Returns -1 when
			// monitoring is not enabled.
			toReturn = 0;
		}
		
		return toReturn;
	}
	
	
	///////////////////////////////////////////////////////////////////
	// Lock monitoring code
	///////////////////////////////////////////////////////////////////
	/**
	 * Track whether screen is locked or not
	 */
	private boolean screenLocked = false;
	
	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.activitymonitor.IActivityMonitor#enableLockMonitoring()
	 */
	public boolean enableLockMonitoring() {
		boolean toReturn = false;
		// supportsLockMonitoring can block for up to about 30 seconds before the watcher is
		// started.
		if(supportsLockMonitoring() && (screenSaverOutputWatcherThread == null)&&(!stoppingScreenSaverWatcherThread)) {
			String watchSCComm =   OSUtils.getExecutablePath("com.ibm.collaboration.realtime.activitymonitor",WATCH_SCREENSAVER_COMMAND);  //$NON-NLS-1$
			if (watchSCComm != null) {			
				String [] cmd = new String[1];
				cmd[0] = watchSCComm;
				try {
					// first, start the watcher process.
					screenSaverWatcherProcess = Runtime.getRuntime().exec(cmd);
					// Cleared before the reader thread exists, so only events from the new process
					// can set the lock state.
					screenLocked = false;
					// second, start the watcher thread to monitor and interpret the output
					screenSaverOutputWatcherThread = new ScreenSaverWatcherThread(screenSaverWatcherProcess.getInputStream());
					screenSaverOutputWatcherThread.start();

					// done - return true if succeded
					toReturn = true;
					
				} catch(Throwable t) {
					if(logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING,t.getMessage(),t);
					}
				}
			}
		}
		return toReturn;
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.activitymonitor.IActivityMonitor#disableLockMonitoring()
	 */
	public void disableLockMonitoring() {
		if(screenSaverWatcherProcess != null) {
			screenSaverWatcherProcess.destroy();
			screenSaverWatcherProcess = null;
		}
		if(screenSaverOutputWatcherThread != null) {
			// Same shutdown order as disableMonitoring: destroy the process, then spin until the
			// reader thread has ended.
			screenSaverOutputWatcherThread.setFinished();
			while(screenSaverOutputWatcherThread.isAlive()) {
				// wait for it to die.
				Thread.yield(); // the yield might not be needed.
			}
			screenSaverOutputWatcherThread = null;
			stoppingScreenSaverWatcherThread = false;
		}
		screenLocked = false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.activitymonitor.IActivityMonitor#getWorkStationLocked()
	 */
	public boolean getWorkStationLocked() {
		return screenLocked;
	}
	
	/////////////////////////////////////////////////////////////////////
	// End Lock monitoring code
	/////////////////////////////////////////////////////////////////////
	
	/**
	 * method which parses the output of -idlemon, a line made of
	 * an event name, a space and a number of seconds.
	 * @param line the line from idlemon to analyze
	 * @return object containing analyzed data
	 */
	private WatchResult parseIdleWatcherLine(String line) {
		WatchResult toReturn = null;

		int sp = line.indexOf(' ');
		// The line needs a space after a non-empty event name. A line with no space, or one
		// starting with a space, gives null.
		if(sp > 0) {
			String event = line.substring(0,sp);
			String stringSeconds = line.substring(sp+1).trim();
			int secondsInactive = -1;
			try {
				// A non-integer seconds field gives null, so the whole line is ignored, not just
				// its number.
				secondsInactive = Integer.parseInt(stringSeconds);
				toReturn = new WatchResult(event, secondsInactive);
			} catch (NumberFormatException nfe) {
				// Bad format
			}
		}
		return toReturn;
	}
	
	/**
	 * method which parses the output of the screen saver watcher,
	 * LOCK/BLANK/UNBLANK  can be 
	 * @param line the line from watchscreensaver to analyze
	 * @return object containing analyzed data
	 */
	private WatchResult parseScreenSaverWatcherLine(String line) {
		WatchResult toReturn = null;
		
		int sp = line.indexOf(' ');
		// Only the text before the first space is used, so a bare "LOCK" with no trailing space is
		// rejected as invalid.
		if(sp > 0) {
			String event = line.substring(0,sp);
			// Seconds are not used for screensaver events, so 0 is stored.
			toReturn = new WatchResult(event, 0);
		}
		return toReturn;
	}
	
	/**
	 * logger instance
	 */
	static final Logger logger =
		Logger.getLogger(PlatformActivityMonitor.class.getName());


}

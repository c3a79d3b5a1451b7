package com.ibm.workplace.noteswc.util;

import com.ibm.workplace.noteswc.NotesWcLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;

import org.eclipse.core.runtime.Platform;

/**
 * Writes IPC performance data to ipcPerformance.log in the logs directory of
 * the platform location.<I><BR>
 * Enabled via the debug option <com.ibm.workplace.noteswc/debug/logIpcPerformance>
 * </I>
 */
public class PerformanceDataLogger {

	/**
	 * Static, yet set only when the single instance is built, so it reads false until getInstance
	 * is first called.
	 */
	private static boolean s_isEnabled;
	private static PerformanceDataLogger s_perfLogger = null;
	// Log file in the logs directory of the platform location
	private static final String PERFORMANCE_DATA_LOG = Platform.getLocation()
			.toOSString()
			+ File.separator
			+ "logs" //$NON-NLS-1$
			+ File.separator + "ipcPerformance.log"; //$NON-NLS-1$
	private static final String SEPARATOR_STRING = "=#=#=#=#=#=#=#=#=#=#=#=#=#=#=#=#=#=#=#=#=#=#=#=#"; //$NON-NLS-1$

	/**
	 * Building the logger rotates any existing log to .bak, dropping the older backup, whether
	 * logging is enabled or not.
	 */
	private PerformanceDataLogger() {
		s_isEnabled = Boolean
				.valueOf(
						Platform
								.getDebugOption("com.ibm.workplace.noteswc/debug/logIpcPerformance"))
				.booleanValue();

		File f = new File(PERFORMANCE_DATA_LOG);
		if (f.exists()) {
			// Keep only one backup of the previous performance log file
			File backupFile = new File(PERFORMANCE_DATA_LOG + ".bak"); //$NON-NLS-1$
			if (backupFile.exists()) {
				backupFile.delete();
			}

			// The rename result is ignored; if it fails, new lines are appended to the old file.
			f.renameTo(backupFile);
		}
	}

	public synchronized static PerformanceDataLogger getInstance() {
		if (s_perfLogger == null) {
			s_perfLogger = new PerformanceDataLogger();
		}

		return s_perfLogger;
	}

	public boolean isEnabled() {
		return s_isEnabled;
	}

	/**
	 * Opens, appends and closes the file on each call, so every message reaches disk at once and
	 * concurrent calls write one at a time; write errors are only logged.
	 */
	public synchronized void log(String message) {
		if (message == null)
			return;

		FileWriter fw = null;
		try {

			fw = new FileWriter(PERFORMANCE_DATA_LOG, true);
			fw.write(message + "\n"); //$NON-NLS-1$

		} catch (IOException e) {
			if (NotesWcLogger.get().isLoggable(Level.FINEST))
				NotesWcLogger.get().log(Level.FINEST,
						"Exception in writing to performance log file ", e); //$NON-NLS-1$
		} finally {
			try {
				if (fw != null)
					fw.close();
			} catch (IOException e) {
				if (NotesWcLogger.get().isLoggable(Level.FINEST))
					NotesWcLogger
							.get()
							.log(
									Level.FINEST,
									"Exception in writing to performance log file ", e); //$NON-NLS-1$
			}
		}
	}

	public void logSeparator() {
		log(SEPARATOR_STRING);
	}
}

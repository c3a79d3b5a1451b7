/*
 * Swaps System.out and System.err for one appending stream on a file, and restores the saved
 * streams on terminate.
 */
package com.ibm.collaboration.realtime.application;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Sends System.out and System.err into a log file (appending) until terminated.
 */
public class StdOutErrRedirector {

	private final File file;
	private PrintStream log;
	private PrintStream oldOut;
	private PrintStream oldErr;

	public StdOutErrRedirector(String dir, String fileName) {
		this.file = new File(dir, fileName);
	}

	public void start() throws FileNotFoundException {
		// Creates any missing directories before the file is opened.
		file.getParentFile().mkdirs();
		// Auto-flush, so each println reaches the file at once.
		log = new PrintStream(new FileOutputStream(file, true), true);
		oldOut = System.out;
		oldErr = System.err;
		System.setOut(log);
		System.setErr(log);
	}

	/**
	 * Does nothing before start or after a first terminate; the old streams are put back before
	 * the log is closed.
	 */
	public void terminate() {
		if (log != null) {
			System.setOut(oldOut);
			System.setErr(oldErr);
			log.close();
			log = null;
		}
	}
}

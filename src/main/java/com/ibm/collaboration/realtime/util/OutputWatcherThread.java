/*
 * Subclasses supply receiveLine; run reads with the platform charset until end of stream, an
 * IOException or the finished flag, and setFinished sets that flag before closing the stream so a
 * pending read is cut short. receiveLine gets a final null only when finished was not set.
 */
package com.ibm.collaboration.realtime.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a stream line by line on its own thread and hands each line to {@link #receiveLine}, until
 * the stream ends (then it is handed null) or {@link #setFinished()} is called.
 */
public abstract class OutputWatcherThread extends Thread {

	private final InputStream in;
	private volatile boolean finished;

	public OutputWatcherThread(InputStream in) {
		this.in = in;
		// As a daemon, an unfinished watcher does not keep the JVM from exiting.
		setDaemon(true);
	}

	public abstract void receiveLine(String line);

	public void setFinished() {
		finished = true;
		try {
			in.close();
		} catch (IOException e) {
		}
	}

	public void run() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line;
			while (!finished && (line = reader.readLine()) != null) {
				receiveLine(line);
			}
		} catch (IOException e) {
			// the stream was closed
		}
		if (!finished) {
			receiveLine(null);
		}
	}
}

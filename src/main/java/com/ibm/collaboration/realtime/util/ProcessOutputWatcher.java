/*
 * Runs one copier thread per stream, then waits for the process and for both copiers, so every
 * line is appended before watch returns; exitValue stays -1 until then.
 */
package com.ibm.collaboration.realtime.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Copies a child process's standard output and error, line by line, to the given targets until
 * the process ends.
 */
public class ProcessOutputWatcher {

	private final Process process;
	private final Appendable output;
	private final Appendable error;
	private int exitValue = -1;

	public ProcessOutputWatcher(Process process, Appendable output, Appendable error) {
		this.process = process;
		this.output = output;
		this.error = error;
	}

	/**
	 * Blocks until the process has ended and both of its streams are read.
	 */
	public void watch() throws InterruptedException {
		OutputWatcherThread out = new Copier(process.getInputStream(), output);
		OutputWatcherThread err = new Copier(process.getErrorStream(), error);
		out.start();
		// Both streams are drained while waiting, because a child whose output pipe fills up
		// blocks until someone reads it.
		err.start();
		exitValue = process.waitFor();
		out.join();
		err.join();
	}

	public int exitValue() {
		return exitValue;
	}

	private static class Copier extends OutputWatcherThread {
		private final Appendable target;

		Copier(InputStream in, Appendable target) {
			super(in);
			this.target = target;
		}

		public void receiveLine(String line) {
			if (line == null) {
				return;
			}
			try {
				// Locking the target lets output and error share one Appendable without lines
				// mixing inside each other.
				synchronized (target) {
					target.append(line).append(System.lineSeparator());
				}
			} catch (IOException e) {
				setFinished();
			}
		}
	}
}

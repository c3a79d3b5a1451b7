// Stand-in for the native streaming engine (a device library, not rebuilt): records the chosen streams of an input into
// <directory>/<directory's name>.mov, the bytes as they come.
package com.ibm.media.engine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RecordSession {
	private final File directory;
	private final AppInputModuleConfig input;
	private OutputStream out;

	RecordSession(String directory, AppInputModuleConfig input) {
		this.directory = new File(directory);
		this.input = input;
	}

	public int getNumInputStreams() {
		return input.streams.size();
	}

	/** Answers true on error. */
	public boolean recordInputStream(int i) {
		input.streams.get(i).session = this;
		return false;
	}

	/** Answers true on error. */
	public synchronized boolean start() {
		try {
			directory.mkdirs();
			out = new FileOutputStream(new File(directory, directory.getName() + ".mov"));
			return false;
		} catch (IOException e) {
			return true;
		}
	}

	synchronized void write(byte[] data, int offset, int length) {
		try {
			if (out != null)
				out.write(data, offset, length);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void stop() {
		try {
			if (out != null)
				out.close();
		} catch (IOException e) {
		}
		out = null;
	}
}

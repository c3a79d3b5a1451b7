/*
 * The player thread looks up the sink whose description matches, then runs paplay on the file
 * again and again, sleeping for the delay after each play. The thread field is the run token: the
 * loop goes on only while it still names the running thread, and stopPlaying clears it, interrupts
 * the sleep or wait, and destroys a running paplay.
 */
package com.ibm.collaboration.realtime.util;

import java.io.File;

/**
 * Plays a sound file over and over on a PulseAudio sink (by its description), with a pause
 * between two plays, until stopped.
 */
public class PulseAudioFilePlayer implements Runnable {

	private final File file;

	private final String deviceDisplayName;

	private final long delay;

	private volatile Thread thread;

	private volatile Process process;

	/**
	 * @param duration the file's length in milliseconds (the player waits for the file's end itself)
	 * @param delay the pause between two plays in milliseconds
	 */
	public PulseAudioFilePlayer(File file, String deviceDisplayName, long duration, long delay) {
		this.file = file;
		this.deviceDisplayName = deviceDisplayName;
		this.delay = delay;
	}

	public synchronized void startPlaying() {
		// A second start while playing does nothing; after stopPlaying, a new thread is started.
		if (thread == null) {
			thread = new Thread(this, "PulseAudioFilePlayer"); //$NON-NLS-1$
			thread.setDaemon(true);
			thread.start();
		}
	}

	public synchronized void stopPlaying() {
		Thread t = thread;
		thread = null;
		if (t != null) {
			t.interrupt();
		}
		Process p = process;
		if (p != null) {
			p.destroy();
		}
	}

	public void run() {
		String device = null;
		for (PulseAudioDeviceInfo sink : PulseAudioDeviceInfo.getSinks()) {
			if (sink.getDisplayName().equals(deviceDisplayName)) {
				// When several sinks share the description, the last one listed wins; with no
				// match, paplay gets no --device and plays on its default sink.
				device = sink.getName();
			}
		}
		try {
			while (thread == Thread.currentThread()) {
				ProcessBuilder pb = device == null
						? new ProcessBuilder("paplay", file.getPath()) //$NON-NLS-1$
						: new ProcessBuilder("paplay", "--device=" + device, file.getPath()); //$NON-NLS-1$ //$NON-NLS-2$
				process = pb.redirectErrorStream(true).start();
				process.waitFor();
				process = null;
				Thread.sleep(delay);
			}
		} catch (Exception e) {
			// stopped, or no player program
		}
	}
}

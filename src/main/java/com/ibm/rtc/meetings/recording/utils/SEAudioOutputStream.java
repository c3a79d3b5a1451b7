/*
 * Writes audio bytes straight into a streaming-engine input, stamping each chunk with how long the
 * audio already written plays.
 */
package com.ibm.rtc.meetings.recording.utils;

import com.ibm.media.engine.AppInputModuleStream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Feeds the call's audio (16000 Hz, mono, 16-bit) into the streaming engine's audio input, each fragment stamped with
 * the time the audio written so far lasts.
 */
public class SEAudioOutputStream extends OutputStream {

	/**
	 * 16000 samples per second of 2 bytes each, so 32000 bytes make one second.
	 */
	private static final int BYTES_PER_SECOND = 16000 * 2;

	/** Fragments written since the recording started. */
	public static int fragment = 0;
	/** Bytes written since the recording started. */
	public static long timeCount = 0;

	private final AppInputModuleStream stream;

	public SEAudioOutputStream(AppInputModuleStream stream) {
		this.stream = stream;
	}

	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		if (stream == null)
			throw new IOException("no audio input");
		// The stamp is in milliseconds and is taken before this chunk is counted; e.g. after 48000
		// bytes the next chunk is stamped 1500.
		stream.putData(b, off, len, (int) (timeCount * 1000 / BYTES_PER_SECOND));
		timeCount += len;
		fragment++;
	}
}

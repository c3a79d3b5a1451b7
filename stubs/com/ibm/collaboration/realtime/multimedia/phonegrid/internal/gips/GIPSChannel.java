// Stands in for a native voice-engine channel: playout and file playing are timed but silent (no sound device).
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;

public class GIPSChannel {

	private static final List<GIPSChannel> CHANNELS = new ArrayList<GIPSChannel>();

	private final GIPSCodec codec;
	private boolean playout;
	private long fileStart = -1, fileLength;
	private float scaling = 1.0f;

	private GIPSChannel(GIPSCodec codec) {
		this.codec = codec;
	}

	public static GIPSChannel createChannel(boolean local) throws PhoneGridException {
		return createChannel(local, GIPSCodec.getDefaultCodec(), false);
	}

	public static GIPSChannel createChannel(boolean local, GIPSCodec codec, boolean ring) throws PhoneGridException {
		GIPSChannel c = new GIPSChannel(codec);
		synchronized (CHANNELS) {
			CHANNELS.add(c);
		}
		return c;
	}

	public static void startAllChannelPlayout() {
		synchronized (CHANNELS) {
			for (GIPSChannel c : CHANNELS) {
				c.playout = true;
			}
		}
	}

	public static void stopAllChannelPlayout() {
		synchronized (CHANNELS) {
			for (GIPSChannel c : CHANNELS) {
				c.playout = false;
			}
		}
	}

	public GIPSCodec getCodec() {
		return codec;
	}

	public void startPlayout() throws PhoneGridException {
		playout = true;
	}

	public void stopPlayout() throws PhoneGridException {
		playout = false;
	}

	public boolean isPlayout() {
		return playout;
	}

	public void destroy() throws PhoneGridException {
		stopPlayingFile();
		synchronized (CHANNELS) {
			CHANNELS.remove(this);
		}
	}

	public void playSoundCalleeRing() throws PhoneGridException {
		if (GIPSGeneral.getSoundCalleeRing() != null) {
			playFile(GIPSGeneral.getSoundCalleeRing().getPath(), true, 1.0f, GIPSCodec.WAV);
		}
	}

	public void playFile(String fileName, boolean loop, float scale, int format) throws PhoneGridException {
		playFile(fileName, loop, scale, format, 0, GIPSGeneral.getPlaybackFileDuration(fileName, format));
	}

	public void playFile(String fileName, boolean loop, float scale, int format, long start, long end) throws PhoneGridException {
		startFile(start, loop ? Long.MAX_VALUE / 2 : end - start, scale);
	}

	public void playFile(InputStream in, GIPSCodec fileCodec, int format, float scale) throws PhoneGridException {
		playFile(in, fileCodec, format, scale, 0, Integer.MAX_VALUE);
	}

	public void playFile(InputStream in, GIPSCodec fileCodec, int format, float scale, int start, int end) throws PhoneGridException {
		startFile(start, end - start, scale);
	}

	private synchronized void startFile(long start, long length, float scale) {
		fileStart = System.currentTimeMillis() - start;
		fileLength = start + length;
		scaling = scale;
	}

	public synchronized boolean isPlayingFile() {
		return fileStart >= 0 && System.currentTimeMillis() - fileStart < fileLength;
	}

	public synchronized void stopPlayingFile() {
		fileStart = -1;
	}

	/** The position in the file being played, in milliseconds. */
	public synchronized int getPlaybackPosition() {
		return fileStart < 0 ? 0 : (int) Math.min(System.currentTimeMillis() - fileStart, fileLength);
	}

	public void setFilePlayoutScaling(float scale) {
		scaling = scale;
	}

	public float getFilePlayoutScaling() {
		return scaling;
	}
}

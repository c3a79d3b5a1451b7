// Stands in for the native engine's voice-activity callback: it hands detections to the listeners (the stand-in engine detects none).
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.mixer.VoiceActivityListener;

public class GIPSVadCallback {

	private static final GIPSVadCallback INSTANCE = new GIPSVadCallback();

	private final List<VoiceActivityListener> listeners = new CopyOnWriteArrayList<VoiceActivityListener>();

	public static GIPSVadCallback getInstance() {
		return INSTANCE;
	}

	public void addListener(VoiceActivityListener l) {
		listeners.add(l);
	}

	public void removeListener(VoiceActivityListener l) {
		listeners.remove(l);
	}

	/** Called by the engine when voice starts or stops on a mixer channel. */
	public void vadDetection(int subIndex, boolean talking, VoiceActivityListener.Direction direction) {
		for (VoiceActivityListener l : listeners) {
			l.vadDetection(subIndex, talking, direction);
		}
	}
}

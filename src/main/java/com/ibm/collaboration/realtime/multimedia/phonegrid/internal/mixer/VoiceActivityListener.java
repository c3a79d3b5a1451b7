/*
 * Called per mixer channel index with the new talking state and the stream direction it was
 * detected in.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.mixer;

/**
 * Told when voice activity starts or stops on a channel of the mixer.
 */
public interface VoiceActivityListener {

	/** Whether the voice was heard in the received or the sent stream. */
	enum Direction {
		INCOMING, OUTGOING
	}

	void vadDetection(int subIndex, boolean talking, Direction direction);
}

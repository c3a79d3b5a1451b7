/*
 * Holds the sample rate, channel count and sample format of uncompressed audio, all fixed at
 * construction.
 */
package com.ibm.rtc.meetings.recording;

/**
 * Format of the streaming engine's uncompressed audio input: sample rate, channels and sample format.
 */
public class ConcreteConfigAudioUncomp {

	private final int sampleRate, channels, sampleFormat;

	public ConcreteConfigAudioUncomp(int sampleRate, int channels, int sampleFormat) {
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.sampleFormat = sampleFormat;
	}
}

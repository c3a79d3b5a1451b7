/*
 * Holds the width and height of uncompressed video, fixed at construction.
 */
package com.ibm.rtc.meetings.recording;

/**
 * Format of the streaming engine's uncompressed video input: the picture's size.
 */
public class ConcreteConfigVideoUncomp {

	private final int width, height;

	public ConcreteConfigVideoUncomp(int width, int height) {
		this.width = width;
		this.height = height;
	}
}

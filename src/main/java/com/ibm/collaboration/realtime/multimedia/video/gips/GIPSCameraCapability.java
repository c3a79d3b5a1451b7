/*
 * Callers outside the package can only read it; its package-private fields are set by the
 * package's engine code.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

/**
 * One picture format a camera can capture, filled in by the video engine.
 */
public class GIPSCameraCapability {
	int width;
	int height;
	int maxFPS;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getMaxFPS() {
		return maxFPS;
	}
}

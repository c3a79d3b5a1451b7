// Stand-in for the native streaming engine (a device library, not rebuilt): settings of a video encoder.
package com.ibm.media.engine;

public class VideoEncSettings {
	private int keyFrameInterval;

	public void setKeyFrameInt(int frames) {
		keyFrameInterval = frames;
	}
}

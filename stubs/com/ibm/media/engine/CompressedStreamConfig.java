// Stand-in for the native streaming engine (a device library, not rebuilt): the encoder set for one stream.
package com.ibm.media.engine;

public class CompressedStreamConfig {
	private final int uncompressedMediaType;
	private final VideoEncSettings encSettings = new VideoEncSettings();

	CompressedStreamConfig(int uncompressedMediaType) {
		this.uncompressedMediaType = uncompressedMediaType;
	}

	public int getUncompressedMediaType() {
		return uncompressedMediaType;
	}

	/** Answers true on error; this engine writes the stream as it comes, whatever the encoder. */
	public boolean setEncoderMediaType(int mediaType) {
		return false;
	}

	public Object getEncSettings() {
		return encSettings;
	}
}

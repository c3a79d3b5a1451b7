// Stand-in for the native streaming engine (a device library, not rebuilt): the encoder of each stream of a registered input.
package com.ibm.media.engine;

public class RegInputEncConfig {
	private final AppInputModuleConfig input;

	RegInputEncConfig(AppInputModuleConfig input) {
		this.input = input;
	}

	public int getNumStreams() {
		return input.streams.size();
	}

	public CompressedStreamConfig getCompressedStreamConfig(int i) {
		return new CompressedStreamConfig(input.streams.get(i).mediaType);
	}
}

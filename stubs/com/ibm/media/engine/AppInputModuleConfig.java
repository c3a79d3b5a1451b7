// Stand-in for the native streaming engine (a device library, not rebuilt): an input the application feeds, with its streams.
package com.ibm.media.engine;

import java.util.ArrayList;
import java.util.List;

public class AppInputModuleConfig {
	final List<AppInputModuleStream> streams = new ArrayList<AppInputModuleStream>();

	/** Adds an uncompressed stream of the media type with its format. */
	public AppInputModuleStream addStream(int mediaType, Object format) {
		AppInputModuleStream s = new AppInputModuleStream(mediaType);
		streams.add(s);
		return s;
	}
}

// Stand-in for the native streaming engine (a device library, not rebuilt): the inputs known to the engine by name.
package com.ibm.media.engine;

import java.util.HashMap;
import java.util.Map;

public class InputRegistration {
	final Map<String, AppInputModuleConfig> inputs = new HashMap<String, AppInputModuleConfig>();

	/** Answers true on error (the name is taken). */
	public synchronized boolean registerInputModule(String name, AppInputModuleConfig input) {
		return inputs.putIfAbsent(name, input) != null;
	}

	synchronized AppInputModuleConfig get(String name) {
		return inputs.get(name);
	}
}

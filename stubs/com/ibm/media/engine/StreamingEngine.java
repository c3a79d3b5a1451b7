// Stand-in for the native streaming engine (a device library, not rebuilt): one engine per process, taken from the directory of
// its library; inputs registered by name are written, raw, to a file per record session.
package com.ibm.media.engine;

public class StreamingEngine {
	private static StreamingEngine instance;
	private final InputRegistration inputRegistration = new InputRegistration();

	public static synchronized StreamingEngine getInstance(String libraryPath) {
		if (instance == null)
			instance = new StreamingEngine();
		return instance;
	}

	public static synchronized void delete() {
		instance = null;
	}

	public InputModuleManager getInputModuleManager() {
		return new InputModuleManager();
	}

	public InputRegistration getInputRegistration() {
		return inputRegistration;
	}

	public InputRelayManager getRelayManager() {
		return new InputRelayManager(inputRegistration);
	}

	public OutputModuleManager getOutputModuleManager() {
		return new OutputModuleManager(inputRegistration);
	}
}

// Stand-in for the native streaming engine (a device library, not rebuilt): its outputs.
package com.ibm.media.engine;

public class OutputModuleManager {
	private final InputRegistration registration;

	OutputModuleManager(InputRegistration registration) {
		this.registration = registration;
	}

	public FileOutputModuleType enableFileOutput() {
		return new FileOutputModuleType(registration);
	}
}

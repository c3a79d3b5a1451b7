// Stand-in for the native streaming engine (a device library, not rebuilt): makes the application's inputs.
package com.ibm.media.engine;

public class InputModuleManager {
	public AppInputModuleConfig createNewAppInput() {
		return new AppInputModuleConfig();
	}
}

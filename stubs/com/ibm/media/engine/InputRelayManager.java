// Stand-in for the native streaming engine (a device library, not rebuilt): the encoders chosen for the registered inputs.
package com.ibm.media.engine;

public class InputRelayManager {
	private final InputRegistration registration;

	InputRelayManager(InputRegistration registration) {
		this.registration = registration;
	}

	public RegInputEncConfig getRegInputEncConfig(String inputName) {
		return new RegInputEncConfig(registration.get(inputName));
	}
}

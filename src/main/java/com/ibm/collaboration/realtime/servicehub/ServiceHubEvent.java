/*
 * Carries a hub-level event kind; INITIALIZED is the only kind defined, and ServiceHub sends it.
 */
package com.ibm.collaboration.realtime.servicehub;

/**
 * A change of the service hub itself.
 */
public class ServiceHubEvent {

	/** The hub finished {@link ServiceHub#init()}. */
	public static final int INITIALIZED = 1;

	private final int type;

	public ServiceHubEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}

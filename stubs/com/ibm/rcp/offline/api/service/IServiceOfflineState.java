// Stand-in for the platform's offline manager (com.ibm.rcp.offline): whether the client works online.
package com.ibm.rcp.offline.api.service;

/**
 * The online state of a service.
 */
public final class IServiceOfflineState {
	public static final IServiceOfflineState ONLINE = new IServiceOfflineState("ONLINE");
	public static final IServiceOfflineState OFFLINE = new IServiceOfflineState("OFFLINE");
	private final String name;

	private IServiceOfflineState(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}

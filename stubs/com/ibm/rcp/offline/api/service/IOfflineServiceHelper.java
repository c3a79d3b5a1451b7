// Stand-in for the platform's offline manager (com.ibm.rcp.offline): whether the client works online.
package com.ibm.rcp.offline.api.service;

/**
 * Keeps a service's online state.
 */
public interface IOfflineServiceHelper {
	IServiceOfflineState getOfflineState();
}

// Stand-in for the platform's offline manager (com.ibm.rcp.offline): whether the client works online.
package com.ibm.rcp.offline.api.manager;

/**
 * Whether the client works online.
 */
public interface IOfflineManager {
	boolean isOnline();
}

// Stand-in for the platform's offline manager (com.ibm.rcp.offline): whether the client works online.
package com.ibm.rcp.offline.api.manager;

/**
 * Creates the offline manager: the client is offline when the system property
 * com.ibm.rcp.offline is "true".
 */
public interface IOfflineManagerFactory {
	IOfflineManagerFactory INSTANCE = () -> () -> !Boolean.getBoolean("com.ibm.rcp.offline");

	IOfflineManager create();
}

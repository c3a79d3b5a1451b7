// Stand-in for the platform's offline manager (com.ibm.rcp.offline): whether the client works online.
package com.ibm.rcp.offline.api.service;

/**
 * The online state of a service.
 */
public interface IServiceOfflineState {
	String ONLINE = "ONLINE";
	String OFFLINE = "OFFLINE";
}

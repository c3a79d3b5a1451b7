// Stand-in for the platform's offline manager (com.ibm.rcp.offline): whether the client works online.
package com.ibm.rcp.offline.api.service;

/**
 * A service told when the client goes offline or online and when the network drops or returns.
 */
public interface INetworkAware {
	IOfflineServiceHelper getOfflineServiceHelper();

	boolean offlineRequested();

	void offlineRequestCancelled();

	void goOffline();

	boolean onlineRequested();

	void onlineRequestCancelled();

	void goOnline();

	void offlineStateChanged();

	void disconnected();

	void reconnected();
}

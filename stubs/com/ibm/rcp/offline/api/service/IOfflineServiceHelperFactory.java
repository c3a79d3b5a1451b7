// Stand-in for the platform's offline manager (com.ibm.rcp.offline): whether the client works online.
package com.ibm.rcp.offline.api.service;

import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;

/**
 * Creates the helpers of network-aware services; their state follows the offline manager.
 */
public interface IOfflineServiceHelperFactory {
	IOfflineServiceHelperFactory INSTANCE = aware -> () -> IOfflineManagerFactory.INSTANCE.create().isOnline()
			? IServiceOfflineState.ONLINE : IServiceOfflineState.OFFLINE;

	IOfflineServiceHelper create(INetworkAware service);
}

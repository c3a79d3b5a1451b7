package com.ibm.collaboration.realtime.appshare.p2p.network;

import com.ibm.collaboration.realtime.appshare.p2p.protocol.ViewerEvent;

/**
 *  Interface which provides callbacks for P2P Connection events.
 */
public interface NetworkConnectionListener {
	/**
	 * Callback indicating some incoming remote event has occurred
	 * @param event - The remote event which happened
	 */
	public void remoteEventReceived(ViewerEvent event);
	/**
	 * Callback indicating a new P2P connection has been made
	 * @param connectionId - The ID representing the new connection
	 */
	public void p2pConnectionAdded(String connectionId);
	/**
	 * Callback indicating a P2P connection has been removed
	 * @param connectionId - The ID representing the connection which was removed
	 */
	public void p2pConnectionRemoved(String connectionId);
}

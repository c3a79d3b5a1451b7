/*
 * Gives NIO server connections one settable listener that subclasses tell about new client
 * connections. It also has a removal hook that does nothing unless a subclass overrides it.
 */
package com.ibm.network.agent.nio;

import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectivityListener;
import com.ibm.network.agent.connectivity.ServerConnection;

/**
 * Base of the NIO listeners: holds the listener told of new connections
 */
public abstract class NioServerConnection extends NioBaseConnection implements ServerConnection {

	protected ConnectivityListener _listener;

	/**
	 * Replaces any earlier listener, since only one is held at a time.
	 */
	public void setListener(ConnectivityListener listener) {
		_listener = listener;
	}

	/**
	 * Forgets a client connection that was closed; listeners that keep none
	 * have nothing to do.
	 */
	public void removeConnection(ClientConnection clientConnection) {
	}
}

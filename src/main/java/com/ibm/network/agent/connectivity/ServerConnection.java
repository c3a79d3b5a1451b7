/*
 * A listening endpoint that creates ClientConnections to remote addresses and sends a buffer to a
 * given address. It also sets socket buffer sizes and its ConnectivityListener, and closes.
 */
package com.ibm.network.agent.connectivity;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public interface ServerConnection {

	ClientConnection createConnection(InetSocketAddress addr, ConnectionListener listener);

	public InetSocketAddress getServerAddress ();
	
	public void setListener (ConnectivityListener listener);
	
	public void close();
	
	public void send (ByteBuffer buffer, InetSocketAddress address);
	
	public void setSendBufferSize(int size);
	
	public void setReceitveBufferSize(int size);
}

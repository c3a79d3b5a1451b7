/*
 * Operations on one connection: sending a buffer, closing, reporting both endpoints and whether it
 * is a stream, and replacing its listener.
 */
package com.ibm.network.agent.connectivity;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public interface ClientConnection 
{
	public void send(ByteBuffer buffer);
	
	public void close();
	
	public InetSocketAddress getLocalAddress();
	
	public InetSocketAddress getRemoteAddress();
	
	public boolean isStream();
	
	public void setListener(ConnectionListener listener);
}

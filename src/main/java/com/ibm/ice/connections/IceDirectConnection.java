/*
 * Wraps one client connection in the ICE connection base and registers itself as that connection's
 * listener, either by passing itself to the server connection that creates a connection for a peer
 * address or by setting itself on a connection passed in. Sending, closing, addresses and the
 * stream flag are delegated to the wrapped connection.
 */
package com.ibm.ice.connections;

import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.DataUtils;
import com.ibm.network.agent.connectivity.ServerConnection;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

/// <summary>
/// Direct Connection
/// Implements methods using STUN classes
/// </summary>
public class IceDirectConnection extends IceConnection implements ConnectionListener
{
	private static final Logger logger = Logger.getLogger(IceDirectConnection.class.getName());

	// Connection
	ClientConnection _connection;
	
	// C'tor
	public IceDirectConnection(InetSocketAddress peerAddress, ServerConnection serverConnection)
	{
		_connection = serverConnection.createConnection(peerAddress, this);
	}
	
	// C'tor using existing connection
	public IceDirectConnection(ClientConnection connection)
	{
		_connection = connection;
		// This calls setListener on the wrapped connection, not on this object, whose own
		// setListener only logs an error.
		_connection.setListener(this);
	}

	// Send data
	public void send(ByteBuffer data)
	{
		// Send data
		if (logger.isLoggable(Level.FINEST)) logger.finest("Sending direct: " + DataUtils.byteBufferToString(data));
		_connection.send(data);
	}
	
	// Close connection
	public void close()
	{
		// Stops the base keep-alive and closes any datagram socket before the wrapped connection
		// is closed.
		super.close();
		_connection.close();
	}
	
	public boolean isConnectionActive()
	{
		// A direct connection needs no permission step, so it always reports itself active.
		return true;
	}

	// Local address accessor
	public InetSocketAddress getLocalAddress()
    {
		return _connection.getLocalAddress();
    }

	// Remote address accessor
	public InetSocketAddress getRemoteAddress()
    {
		return _connection.getRemoteAddress();
    }
	
	// Connection type accessors
	public boolean isStream()
	{
		return _connection.isStream();
	}

}

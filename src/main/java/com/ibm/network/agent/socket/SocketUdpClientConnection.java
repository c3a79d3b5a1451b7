/*
 * Represents one remote peer of a shared UDP server socket. It holds the server connection and the
 * peer address, sends by handing data to the server's queue, and receives whatever the server's
 * reader thread routes to it through handleData. Identity is the pair of peer address and server,
 * so the server keeps one instance per peer in its map. close only drops it from that map and
 * leaves the socket open.
 */
package com.ibm.network.agent.socket;

import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.MessageHandler;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of a {@link ClientConnection} where the client sockets are
 * utilised for sending data
 * 
 *
 */
public class SocketUdpClientConnection
		extends SocketClientConnection
{

	/**
	 * Class name to use in all logging and exception stack traces
	 */
	private static final String CLASS_NAME =
			SocketUdpClientConnection.class.getName();

	/**
	 * Logger to use for this class
	 */
	private static final Logger logger =
			Logger.getLogger(CLASS_NAME);

	private SocketUdpServerConnection _serverConnection;

	private InetSocketAddress _peerAddress;

	public SocketUdpClientConnection(
			SocketUdpServerConnection serverConnection,
			InetSocketAddress remoteAddress,
			ConnectionListener listener)
	{

		if (logger.isLoggable(Level.FINER))
		{
			logger.finer("Creating new UdpConnection: "
					+ serverConnection.getServerAddress() + " - "
					+ remoteAddress);
		}

		_serverConnection = serverConnection;
		_peerAddress = remoteAddress;
		setListener(listener);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.network.agent.connectivity.ClientConnection#send(java.nio.
	 * ByteBuffer)
	 */
	@Override
	public void send(ByteBuffer data)
	{

		// This only enqueues the datagram for the server's writer thread, so onSendCompleted below
		// fires before the packet has actually left the socket.
		_serverConnection.send(data, _peerAddress);

		if (null != _listener)
		{
			_listener.onSendCompleted(this);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.network.agent.connectivity.ClientConnection#handleData(java.nio.
	 * ByteBuffer)
	 */
	public void handleData(ByteBuffer buff)
	{

		// Called from the server's reader thread with a fresh buffer holding exactly one received
		// datagram.
		MessageHandler.processData(this, _listener, buff);

	}

	@Override
	public InetSocketAddress getLocalAddress()
	{
		return _serverConnection.getServerAddress();
	}

	@Override
	public InetSocketAddress getRemoteAddress()
	{
		return _peerAddress;
	}

	@Override
	public boolean isStream()
	{
		return false;
	}

	@Override
	public void close()
	{
		// A later datagram from the same peer makes the server's reader create a new instance for
		// it.
		_serverConnection.close(this);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = _peerAddress.hashCode();
		result = prime * result + _serverConnection.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SocketUdpClientConnection other = (SocketUdpClientConnection) obj;
		return _peerAddress.equals(other._peerAddress)
				&& _serverConnection.equals(other._serverConnection);
	}



}

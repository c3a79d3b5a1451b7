/*
 * Represents one UDP peer as a logical connection on top of a shared NioUdpServerConnection that
 * owns the socket. Sends go out through the server connection addressed to the stored peer, and
 * received datagrams for this peer are passed in through handleData and forwarded to
 * MessageHandler with the listener. Two instances are equal when they share a server connection
 * and peer address, so either one can stand for the same peer in hashed collections.
 */
package com.ibm.network.agent.nio;

import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.MessageHandler;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NioUdpClientConnection extends NioClientConnection {

	private static Logger logger =  Logger.getLogger( NioUdpClientConnection.class.getName());
	
	/**
	 * Owns the actual socket; this class never reads or writes the network directly.
	 */
	private NioUdpServerConnection _serverConnection;
	
	private InetSocketAddress _peerAddress;

	
	protected NioUdpClientConnection( NioUdpServerConnection serverConnection, InetSocketAddress address, ConnectionListener listener){
        if ( logger.isLoggable( Level.FINER))
        {
            logger.finer( "Creating new UdpConnection: " + serverConnection.getServerAddress()+ " - " + address);
        }
		_serverConnection = serverConnection;
		_peerAddress = address;
		this.setListener(listener);
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.network.agent.connectivity.ClientConnection#send(java.nio.ByteBuffer)
	 */
	public void send(ByteBuffer data) 
	{
		// Datagrams have no send queue here, so onSendCompleted fires right after handing the
		// buffer to the server connection.
		_serverConnection.send( data, _peerAddress);
		if ( null != _listener){
			_listener.onSendCompleted(this); // end single write
		}
	}


	/* (non-Javadoc)
	 * @see com.ibm.network.agent.connectivity.ClientConnection#close()
	 */
	public void close()
	{
		// Closing is left to the server connection, which receives this peer so it can act on it.
		_serverConnection.close( this);
	}
	
	/**
	 * @param buff
	 */
	protected void handleData(ByteBuffer buff) 
	{
		// Each call carries whatever buffer the server connection passes in; nothing is kept
		// between datagrams.
		MessageHandler.processData(this, _listener, buff);
	}


	/* (non-Javadoc)
	 * @see com.ibm.network.agent.connectivity.ClientConnection#getLocalAddress()
	 */
	public InetSocketAddress getLocalAddress() 
	{
		// The local address is the server connection's bound address, shared by every peer on it.
		return _serverConnection.getServerAddress();
	}


	/* (non-Javadoc)
	 * @see com.ibm.network.agent.connectivity.ClientConnection#getRemoteAddress()
	 */
	public InetSocketAddress getRemoteAddress()
	{
		return _peerAddress;
	}


	/* (non-Javadoc)
	 * @see com.ibm.network.agent.connectivity.ClientConnection#isStream()
	 */
	public boolean isStream()
	{
		return false;
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// Example: a peer hash of 5 and a server hash of 7 give 5 * 31 + 7 = 162; it uses the same
		// two fields as equals, so equal objects share a hash.
		final int prime = 31;
		int result = _peerAddress.hashCode();
		result = result * prime + _serverConnection.hashCode();
		return result;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		NioUdpClientConnection other = (NioUdpClientConnection) obj;
		
		return ( _peerAddress.equals( other._peerAddress) && _serverConnection.equals( other._serverConnection));
	}
}

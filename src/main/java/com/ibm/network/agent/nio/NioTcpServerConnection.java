/*
 * Listens for incoming TCP connections on a non-blocking server channel registered with a shared
 * selector for accept readiness. Each accepted channel is wrapped in a NioTcpClientConnection that
 * reads on the same selector and is handed to the listener through connectionCreated.
 * createConnection opens outgoing connections on that same selector. The datagram-style operations
 * do nothing, and the buffer size setters only log a warning.
 */
package com.ibm.network.agent.nio;

import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NioTcpServerConnection extends NioServerConnection 
{
	/**
	 * Selector shared with every connection this server accepts or creates.
	 */
	protected NioSelector _server;
	private ServerSocketChannel _serverSocketChannel;
	
	private final static String CLASS_NAME = NioTcpServerConnection.class.getName();
	private final static Logger c_logger = Logger.getLogger(CLASS_NAME);
	
	protected NioTcpServerConnection(NioSelector agent, InetSocketAddress address)
	{
		_server = agent;
		
		// On a bind or register failure the error is logged and the channel is closed; an unbound
		// server then answers getServerAddress() with null.
		try 
		{
			_serverSocketChannel = ServerSocketChannel.open();
			_serverSocketChannel.configureBlocking(false);
			_serverSocketChannel.socket().bind(address);
			_server.register(_serverSocketChannel, SelectionKey.OP_ACCEPT, this);
		} 
		catch (IOException e)
		{
			if (c_logger.isLoggable(Level.SEVERE))
				c_logger.log(Level.SEVERE, "Exception occured while creating an NIO TCP server connection ", e);
			if (_serverSocketChannel != null)
			{
				try
				{
					_serverSocketChannel.close();
				}
				catch (IOException closeException)
				{
					c_logger.log(Level.FINE, "Failed to close server socket channel", closeException);
				}
			}
		}
	}
	
	/**
	 * Called by the server when accepting a new incoming TCP connection.
	 * @throws IOException 
	 */
	protected void onAccept() 
		throws IOException 
	{
	  // Called by the selector on accept readiness; the new connection registers itself for reads
	  // in its constructor before the listener is told about it.
	  NioTcpClientConnection connection = new NioTcpClientConnection( _server, _serverSocketChannel.accept() );
	  if (_listener != null)
		  _listener.connectionCreated( connection);
	}
	
	///////////////////// Server implementation///////////////////////////////////
	@Override
	public void close() {
		try {
			// The selector registration is cancelled first, then the socket and channel are
			// closed.
			_server.cancel(_serverSocketChannel);
			_serverSocketChannel.socket().close();
			_serverSocketChannel.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	
	@Override
	public ClientConnection createConnection(InetSocketAddress destination,
			ConnectionListener listener) {
		NioTcpClientConnection tcpConnection = null;
		try {
			// Passing null as the local address leaves the bind to the system; the method returns
			// null when the connect attempt throws an IOException.
			tcpConnection = new NioTcpClientConnection(_server, destination, listener, null);
		} catch (IOException e) {
			c_logger.log(Level.WARNING, "Failed to create connection", e);
		}
		return tcpConnection;
	}
	
	@Override
	public InetSocketAddress getServerAddress() {
		return (InetSocketAddress)_serverSocketChannel.socket().getLocalSocketAddress();
	}
	
	@Override
	public void removeConnection(ClientConnection clientConnection) {
		// NA
		
	}
	
	@Override
	public void send(ByteBuffer buff, InetSocketAddress destination) {
		// NA
		
	}
	
	@Override
	public void setReceitveBufferSize(int size) {
		c_logger.warning("setReceitveBufferSize() not impemented for TCP");
	}
	
	@Override
	public void setSendBufferSize(int size) {
		c_logger.warning("setSendBufferSize() not impemented for TCP");
	}

	

}

/*
 * Wraps one TCP socket channel for a selector-driven event loop: the selector calls onConnect,
 * onRead and onWrite when the channel is ready, and this class keeps the channel's interest set in
 * step with its own state. Inbound bytes are read into a fixed scratch buffer, appended to a
 * growing dispatch buffer and handed to MessageHandler.processData along with the listener.
 * Outbound buffers from send wait in a queue that onWrite drains, and a null entry acts as a close
 * marker, so data queued before it goes out before the socket closes. The dispatch buffer is
 * guarded by this object's lock and the send queue by the queue's own lock.
 */
package com.ibm.network.agent.nio;

import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.MessageHandler;
import com.ibm.network.agent.connectivity.StreamClientConnection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * TCP connection implementation using NIO
 */
public class NioTcpClientConnection extends NioClientConnection implements
		StreamClientConnection {

	private static final String CLASS_NAME = NioTcpClientConnection.class.getName();
	private static final Logger logger = Logger.getLogger(CLASS_NAME);
	
	/**
	 * Selector that this connection registers with, and whose interest ops it changes and cancels
	 * as its state moves.
	 */
	protected NioSelector _server;
	protected SocketChannel _socketChannel;
	/**
	 * Scratch buffer for a single read, so at most 4096 bytes arrive per onRead call.
	 */
	ByteBuffer _readBuf = ByteBuffer.allocateDirect(4096);
	/**
	 * Holds received bytes not yet consumed, between position and limit; fillBuffer appends after
	 * limit and may swap in a larger buffer.
	 */
	ByteBuffer _dispatchBuff = ByteBuffer.allocate(8*1024);

	/**
	 * Outgoing buffers in send order; a null element asks onWrite to close the socket.
	 */
	List<ByteBuffer> _sendQueue = new ArrayList<ByteBuffer>();
	private boolean _isConnected = false;
	InetSocketAddress _destination;
	InetSocketAddress _localAddress;

	/**
	 * @param server NioTcpServer 
	 * @param socketChannel
	 */
	protected NioTcpClientConnection( NioSelector server, SocketChannel socketChannel)
	{
	    // Used for a channel the listening side has just accepted, so it is already connected and
	    // is registered for reads right away; a registration failure is only logged.
	    if ( logger.isLoggable( Level.FINER))	{
		logger.finer("New TcpConnection: " + socketChannel );
	    }
		_server = server;
		_socketChannel = socketChannel;
		_isConnected = true;
		// Limit 0 with position 0 marks the dispatch buffer as empty, which is the state
		// fillBuffer expects before its first append.
		_dispatchBuff.limit(0);
		_destination = (InetSocketAddress) socketChannel.socket().getRemoteSocketAddress();
		_localAddress = (InetSocketAddress) socketChannel.socket().getLocalSocketAddress();
		try {
			// The channel must be non-blocking before a selector can register it.
			socketChannel.configureBlocking(false);
			_server.register(socketChannel, SelectionKey.OP_READ, this);
		} catch (IOException e) {
		   if ( logger.isLoggable( Level.FINER)){
		       logger.log( Level.FINER, "Exception cought: ", e);
		   }
		}
	}

	/**
	 * @param agent
	 * @param destination
	 * @param listener
	 * @param localAddress
	 * @throws IOException 
	 */
	protected NioTcpClientConnection( NioSelector agent, InetSocketAddress destination, ConnectionListener listener, InetSocketAddress localAddress) throws IOException 
	{
	    if ( logger.isLoggable( Level.FINER))
	    {
	        logger.finer("New TcpConnection " + destination);
	    }
		// The listener is set first so that the failure path below can report onConnectFailed to
		// it.
		setListener(listener);
		_server = agent;
		_dispatchBuff.limit(0);
		_destination = destination;

		try 
		{
			// A non-blocking connect usually returns before the handshake ends; the OP_CONNECT
			// registration lets the selector call onConnect to finish it, and until then
			// _isConnected stays false so send only queues.
			_socketChannel = SocketChannel.open();
			_socketChannel.configureBlocking(false);
			if ( null != localAddress){
				_socketChannel.socket().bind(localAddress);
			}
			_socketChannel.connect(destination);			
			_localAddress = (InetSocketAddress) _socketChannel.socket().getLocalSocketAddress();
			_server.register(_socketChannel, SelectionKey.OP_CONNECT, this);
		} 
		catch (IOException e) {
		    if ( logger.isLoggable( Level.FINE)){
		        logger.log( Level.FINE, "Failed to connect, Exception", e);
		    }
			throw e; 
		} 
		catch (Exception e) {
		    if ( logger.isLoggable( Level.FINE)){
		        logger.log( Level.FINE, "Failed to connect, Exception", e);
		    }
			if ( null != _listener){
				_listener.onConnectFailed(this);
			}
		}
	}
	
	
	/**
	 * Called by the server when data is available in the  socket
	 * @throws IOException
	 */
	protected void onRead() 
		throws IOException 
	{
		int numRead;

		if ( logger.isLoggable( Level.FINER))
		{
            logger.finer("onRead: " + _socketChannel) ;
		}

		try {
			// Clear then flip leaves exactly the bytes just read between the scratch buffer's
			// position and limit, which is what fillBuffer copies.
			_readBuf.clear();
			numRead = _socketChannel.read(_readBuf);
			_readBuf.flip();
		}
		catch (IOException e)
		{
		    if ( logger.isLoggable( Level.FINER)){
		        logger.finer("Got IOException on read from TCP connection: " + e.getMessage() + " " + _socketChannel);
		    }
			// A failed read is handled the same way as end of stream.
			numRead = -1;
		}
		// The remote forcibly closed the connection, cancel 	
		// the selection key and close the channel. 		 
		if (numRead  < 0){ 
		    if ( logger.isLoggable( Level.FINE)){
		        logger.fine( "onRead: Closing " + numRead + " " + _socketChannel);
		    }
			// On a connected channel close only queues the null marker, so onWrite does the actual
			// socket close.
			close();
			if ( null != _listener){
				_listener.onClosed(this);
			}
 		}
		else if ( numRead > 0){
			// Held while the dispatch buffer is rebuilt, matching the lock taken by getData.
			synchronized (this) {
			    if ( logger.isLoggable( Level.FINER)){
			        logger.finer("onRead - read bytes: "+ numRead+ " Position: "+_dispatchBuff.position()+"/"+_dispatchBuff.limit());
			    }
				this.fillBuffer(numRead);
			}
			// notify the platform that we have data to be processed:
			if ( logger.isLoggable( Level.FINER)){
			        logger.finer("Calling worker " + numRead);
			}
			
			// Any bytes the handler leaves between position and limit are kept, because the next
			// fillBuffer appends after them.
			MessageHandler.processData(this, _listener, _dispatchBuff);
		}

	}



	/**
	 * Appends the freshly read bytes to the dispatch buffer, growing or
	 * compacting it when there is not enough room at its end.
	 * @param numRead
	 */
	private void fillBuffer(int numRead) 
	{
		// Free room counts both the space after limit and the consumed space before position; with
		// capacity 8192, position 0, limit 8000 and 4096 bytes read, only 192 bytes are free, so
		// the buffer grows.
		if ( (_dispatchBuff.capacity() - _dispatchBuff.limit()+_dispatchBuff.position()) < numRead)
		{
			if ( logger.isLoggable( Level.FINE)){
				logger.fine("read buffers are too small. resizing ICE TCP buffer: " + (_dispatchBuff.capacity()*2 + numRead));
			}
			// New capacity is twice the old plus the read size (8192 becomes 20480); put copies
			// only the unread bytes, and flip then leaves them at position 0.
			ByteBuffer tempBuff = ByteBuffer.allocate( _dispatchBuff.capacity()*2 + numRead);
			tempBuff.put( _dispatchBuff);
			_dispatchBuff = tempBuff;
			_dispatchBuff.flip();
		}
		else if ( (_dispatchBuff.capacity() - _dispatchBuff.limit()) < numRead)
		{
		    if ( logger.isLoggable( Level.FINER)){
		        logger.finer("compacting TCP buffer.");
		    }
			// Example: capacity 8192, position 6000, limit 8000, 1000 bytes read gives 6192 free
			// in total but only 192 after limit, so the 2000 unread bytes move to the front,
			// leaving position 0 and limit 2000.
			_dispatchBuff.compact();
			_dispatchBuff.limit(_dispatchBuff.position());
			_dispatchBuff.position(0);
		}
    	// Opens the region after limit for writing, copies the new bytes in, then sets limit to
    	// the new end and puts back the old read position.
    	int pos =_dispatchBuff.position();
    	_dispatchBuff.position( _dispatchBuff.limit());
    	_dispatchBuff.limit( _dispatchBuff.capacity());
	    _dispatchBuff.put( _readBuf);
	    _dispatchBuff.limit( _dispatchBuff.position()   );
	    _dispatchBuff.position(pos);
	}
    
    /**
     * Called when data is available to write in the socket
     * @throws IOException 
     */

	protected void onWrite() 
		throws IOException 
	{
		ByteBuffer buf = null;
		if ( logger.isLoggable( Level.FINER)){
		    logger.finer("onWrite: " + _socketChannel) ;
		}
		try{
			// Writes queued buffers in order until the queue is empty, a close marker is met or
			// the socket takes only part of a buffer.
			while (true) {
				buf = null;
				synchronized (_sendQueue) {
					// Get the first message from the queue:
					if ( _sendQueue.isEmpty()){
						// Interest goes back to reads only, so the selector stops signalling write
						// readiness once nothing is left to send.
						_server.changeOps(_socketChannel, SelectionKey.OP_READ );
						if ( null != _listener){
							_listener.onSendCompleted(this); // end single write
						}
						break; // there's nothing else to write
					}
					buf = _sendQueue.remove(0);
				}
	
				// null is a shutdown request:
				if (buf == null) {
				    if ( logger.isLoggable( Level.FINER)){
				        logger.finer("onWrite: closing socket " + _socketChannel);
				    }
					// After the close marker onWrite returns at once, so any buffers queued after
					// it are not written.
					_socketChannel.socket().close();
					_socketChannel.close();
					_server.cancel( _socketChannel);
					_server.changeOps(_socketChannel, SelectionKey.OP_READ );
					return;
				}
				
				// if socket was closed by peer:
				if ( !_socketChannel.isConnected()){
					if ( logger.isLoggable( Level.WARNING) ) {
					    logger.warning( "can't write to closed TCP socket:"+_socketChannel);
					}
					return;
				}
				// Write data to socket
				_socketChannel.write(buf);
	
				// The socket buffer is full, will write the remaining data
				// when the channel holds room in the buffer.
				if (buf.remaining() > 0) {
					if (logger.isLoggable(Level.FINEST)) {
						StringBuffer sb = new StringBuffer();
						sb.append("Not enough room to send data from: ");
						sb.append( getLocalAddress()).append( " To: ");
						sb.append( getRemoteAddress());
						logger.finest(sb.toString());
					}
					synchronized (_sendQueue) {
						_sendQueue.add(0, buf);
					}
					break;
				}
	
			}
		}catch(IOException ex){
			if (logger.isLoggable(Level.SEVERE)) {
				 logger.log(Level.SEVERE, "onWrite failed with:",ex);
				_socketChannel.close();
				 _server.cancel( _socketChannel);
			}
		}
	}


	/**
	 * Completes an outgoing connect once the selector reports OP_CONNECT readiness; on failure it
	 * notifies onConnectFailed and cancels the channel.
	 */
	protected void onConnect() 
	{
		if ( logger.isLoggable( Level.FINER)){
			logger.finer( "onConnect: " + _socketChannel);
		}
		try {
			_socketChannel.finishConnect();
			_localAddress = (InetSocketAddress) _socketChannel.socket().getLocalSocketAddress();
			_isConnected = true;
			if ( null != _listener){
				_listener.onConnected(this);
			}
			synchronized (_sendQueue) {
				// Data sent before the connect finished is still queued, so write interest is
				// added in order to flush it.
				if ( ! _sendQueue.isEmpty()){
					_server.changeOps( _socketChannel, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
				} else {
					_server.changeOps( _socketChannel, SelectionKey.OP_READ);
				}
			}
		} 
		catch (Exception e) 
		{
		    if ( logger.isLoggable( Level.FINE)){
		        logger.fine( "onConnect " + _socketChannel + " failed with exception: " + e);
		    }
			if ( null != _listener){
				_listener.onConnectFailed(this);
			}
			_server.cancel(_socketChannel);
		}
	}


	public void close() {
		if ( logger.isLoggable( Level.FINER) && _socketChannel!=null)
		{
			logger.finer( "closing TCP connection: " + _socketChannel.toString());
		}
		// Before the connection is up there is nothing to flush, so the registration is simply
		// cancelled.
		if ( ! _isConnected)
		{
			_server.cancel(_socketChannel);
		} 
		else 
		{
			this.send( null);
		}
	}


    /* (non-Javadoc)
     * @see com.ibm.network.agent.connectivity.ClientConnection#send(java.nio.ByteBuffer)
     */
    public void send(ByteBuffer data) 
    {
		synchronized (_sendQueue) {
		 // The interest set changes only when connected and the queue was empty, since otherwise a
		 // write is already pending or onConnect will add write interest.
		 int queueSize = _sendQueue.size();
		 _sendQueue.add(data);
			if ( _isConnected && queueSize==0 )
			{
				if ( data != null) {
					_server.changeOps(_socketChannel, SelectionKey.OP_READ | SelectionKey.OP_WRITE );
				} else {
					_server.changeOps(_socketChannel, SelectionKey.OP_WRITE );
				}
			}
		}
	}


	/* (non-Javadoc)
	 * @see com.ibm.network.agent.connectivity.ClientConnection#getLocalAddress()
	 */
	public InetSocketAddress getLocalAddress()
	{
		return _localAddress;
	}

	/* (non-Javadoc)
	 * @see com.ibm.network.agent.connectivity.ClientConnection#getRemoteAddress()
	 */
	public InetSocketAddress getRemoteAddress()
	{
		return _destination;
	}



	/* (non-Javadoc)
	 * @see com.ibm.network.agent.connectivity.ClientConnection#isSecured()
	 */
	public boolean isSecured()
	{
		return false;
	}


	/* (non-Javadoc)
	 * @see com.ibm.network.agent.connectivity.ClientConnection#isStream()
	 */
	public boolean isStream()
	{
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.network.agent.connectivity.ClientConnection#getData()
	 */
	public synchronized ByteBuffer getData()
	{
	    // Returns the live dispatch buffer rather than a copy, so callers see the bytes between
	    // its position and limit.
	    return _dispatchBuff;
	}


	/* (non-Javadoc)
	 * @see com.ibm.network.agent.connectivity.StreamClientConnection#setNoDelay(boolean)
	 */
	public void setNoDelay(boolean noDelay)
	{
		try
		{
			// Sets TCP_NODELAY on the socket; a failure is only logged.
			_socketChannel.socket().setTcpNoDelay(noDelay);
		} 
		catch (SocketException e)
		{
		   if ( logger.isLoggable( Level.FINER)){
		       logger.log( Level.FINER, "Exception cought while setting No Delay: ", e);
		   }
		}
	}
	
	
}

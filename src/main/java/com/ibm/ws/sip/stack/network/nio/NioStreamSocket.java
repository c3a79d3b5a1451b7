package com.ibm.ws.sip.stack.network.nio;

import com.ibm.ws.javax.sip.SipProviderImpl;
import com.ibm.ws.sip.stack.buffers.ByteBufferPool;
import com.ibm.ws.sip.stack.buffers.SipByteBuffer;
import com.ibm.ws.sip.stack.logging.Logger;
import com.ibm.ws.sip.stack.network.BaseStreamServerSocket;
import com.ibm.ws.sip.stack.network.BaseStreamSocket;
import com.ibm.ws.sip.stack.transport.OutboundContext;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.logging.Level;

/**
 * A SipSocket that encapsulates a NIO socket channel.  If the socket was
 * accepted by a server socket, then <code>m_serverSocket</code> will refer
 * to the server socket that created it.
 */
abstract class NioStreamSocket extends BaseStreamSocket implements NioListener, InboundSelectableSocket, OutboundSelectableSocket
{
	/**
	 * Class logger.
	 */
	private final static java.util.logging.Logger s_log = Logger.getLogger(NioStreamSocket.class);

	/**
	 * Server socket from which this socket was derived or null if derived
	 * from a client socket.
	 */
	private final NioStreamServerSocket m_serverSocket;

	/**
	 * Socket backing this NIO supplied socket channel.
	 */
	private final Socket m_socket;

	/**
	 * Associated channel.  A socket will always be derived from
	 * the channel in order to provide consistent configuration.
	 */
	private final SocketChannel m_socketChannel;

	/**
	 * Client socket remote address.
	 */
	private final InetSocketAddress m_remoteAddress;


	/**
	 * Sole constructor.
	 * 
	 * @param sipProvider SipProvider
	 * @param isAnyLocal whether this socket binds to any local address
	 * @param serverSocket server socket from which to base this socket on,
	 * 		  or null if a client socket
	 * @param socketChannel socket channel
	 * @param socket socket derived from channel
	 * @param remoteAddress remote address
	 */
	NioStreamSocket(SipProviderImpl sipProvider,
					boolean isAnyLocal,
					NioStreamServerSocket serverSocket,
					SocketChannel socketChannel,
					Socket socket,
					InetSocketAddress remoteAddress)
	{
		// A null server socket marks a client socket. With a null remote address, getRemoteAddress
		// returns null and getRemotePort returns -1.
		super(sipProvider,isAnyLocal);
		
		m_serverSocket = serverSocket;
		m_socketChannel = socketChannel;
		m_socket = socket;
		m_remoteAddress = remoteAddress;
	}


	@Override
	public BaseStreamServerSocket getServerSocket()
	{
		return m_serverSocket;
	}


	/**
	 * Connects to the specified remote address.
	 * 
	 * @return true if connection completed
	 */
	@Override
	public boolean safeConnect(InetSocketAddress remoteAddress)
	throws IOException
	{		
		/*
		 * Establishes connect registration with the outbound selector.
		 */
		final SocketSelector outboundSelector = getOutboundSelector();
		// Connect interest is registered before connect() starts, so completion can arrive as
		// OP_CONNECT in onReady. connect() returns true only when the connection completes at
		// once.
		outboundSelector.registerConnect(this);
		
		final int timeout = getConnectTimeout();
		if (timeout > 0)
		{
		}
		final boolean status = m_socketChannel.connect(remoteAddress);
		
		return status;
	}
	
	
	@Override
	public boolean isConnectSafe()
	{
		return getOutboundSelector().isSelectorThread();
	}


	@Override
	public void queueConnectIntention(InetSocketAddress destination)
	{
		getOutboundSelector().queueConnectIntention(this,destination);
	}


	/**
	 * Receives data from the socket channel.
	 */
	private void receive()
	{
		int numRead;
		SipByteBuffer sipByteBuffer;
		ByteBuffer buffer;
		
		try
		{
			// Each read takes a pooled buffer the size of the socket's receive buffer, e.g. 65536
			// bytes when SO_RCVBUF is 65536. A read error closes the socket without notifying the
			// callback.
			final int bufferSize = getReceiveBufferSize();
			sipByteBuffer = ByteBufferPool.instance().getSipBuffer(bufferSize);
			buffer = sipByteBuffer.getWrappedBuffer();
			numRead = m_socketChannel.read(buffer);
		}
		catch (IOException e)
		{
			if (s_log.isLoggable(Level.FINE))
			{
				s_log.logp(Level.FINE,
						   s_log.getName(),
						   "receive",
						   "error",
						   e);
			}
			safeClose(false,e);
			return;
		}

		// -1 is end of stream. Any other count, including 0, is passed on.
		switch(numRead)
		{
		case -1:
		{
			if (s_log.isLoggable(Level.FINER))
			{
				s_log.logp(Level.FINER,
						   s_log.getName(),
						   "receive",
						   "connection gracefully closed by peer [" + this + ']');
			}

			/*
			 * Unregister the socket for receiving more data.
			 */
			final SocketSelector socketSelector = getInboundSelector();
			socketSelector.unregisterRead(this);

			/*
			 * Peer did a graceful close so close this socket as well.
			 */
			safeClose(/* notifyCallback */false,null);
			break;
		}

		default:
		{
			// flip sets the limit to the bytes read and the position to 0, so onReceived sees only
			// the new data.
			buffer.flip();
			onReceived(sipByteBuffer);
		}
		}
	}


	public boolean isSendSafe()
	{
		return getOutboundSelector().isSelectorThread();
	}


	/**
	 * Writes a buffer directly to the socket channel.
	 * May choose to not send the full message buffer.
	 * 
	 * @param buffer message data
	 * @param destinationAddress destination address
	 * @throws IOException if an IO error occurs
	 */
	public void safeSend(ByteBuffer buffer,
			             InetSocketAddress destinationAddress)
	throws IOException
	{
		// One write may take only part of the buffer. The buffer's position records what went out,
		// and Writer uses remaining() to decide whether to queue. The destination is unused for a
		// connected stream.
		m_socketChannel.write(buffer);
	}
	
	
	/**
	 * Queues up a write intention.
	 */
	public void queueWriteIntention(OutboundContext context)
	{
		getOutboundSelector().queueWriteIntention(this,context);
	}
	

	/**
	 * Establishes write permission for this socket as a response to
	 * a previous transient write failure.  Write permission will remain
	 * until the next failure.
	 */
	public void requestWritePermission()
	{
		final SocketSelector outboundSelector = getOutboundSelector();
		// Write-ready events then reach onReady, which resumes the queued data through
		// writePermitted.
		outboundSelector.registerWrite(this);
	}
	

	/**
	 * Ceases write permission for this socket as a response to a failure 
	 * to immediately write all pending buffers.  Write permission must be 
	 * re-requested for this socket to receive the next write initiation.
	 */
	public void ceaseWritePermission()
	{
		final SocketSelector outboundSelector = getOutboundSelector();
		// Write interest is dropped once the queue drains, so the selector stops reporting a
		// socket that is always writable.
		outboundSelector.unregisterWrite(this);		
	}


	@Override
	public boolean isCloseSafe()
	{
		// Close runs directly only on the outbound selector thread; elsewhere it is queued.
		return getOutboundSelector().isSelectorThread();
	}


	@Override
	public void queueCloseIntention()
	{
		getOutboundSelector().queueCloseIntention(this);
	}


	/**
	 * Performs any specific tear down cleanup needed for this socket.
	 */
	@Override
	public void tearDown()
	{
		/*
		 * Remove our selector registration.
		 */
		getInboundSelector().unregister(this);
		
		// The registration is removed before the channel closes. A close error is only logged at
		// FINE.
		try
		{
			m_socketChannel.close();
		}
		catch (IOException e)
		{
			if (s_log.isLoggable(Level.FINE))
			{
				s_log.logp(Level.FINE,
						   s_log.getName(),
						   "safeClose",
						   "error",
						   e);
			}
		}
	}


	/**
	 * @return socket receive buffer size
	 * @throws SocketException
	 */
	int getReceiveBufferSize()
	throws SocketException
	{
		return m_socket.getReceiveBufferSize();
	}


	/**
	 * @return socket send buffer size
	 * @throws SocketException
	 */
	int getSendBufferSize()
	throws SocketException
	{
		return m_socket.getSendBufferSize();
	}


	/**
	 * Sets socket receive buffer size.
	 */
	void setReceiveBufferSize(int size)
	throws SocketException
	{
		m_socket.setReceiveBufferSize(size);
	}


	/**
	 * Sets socket send buffer size.
	 */
	void setSendBufferSize(int size)
	throws SocketException
	{
		m_socket.setSendBufferSize(size);
	}


	/**
	 * Processes an I/O event.
	 */
	@Override
	public void onReady(SelectionKey sk)
	{
		// Connect is handled before read and write, so a socket that connects in this event is
		// finished and registered before any I/O on it.
		final int readyOps = sk.readyOps();
		
		/*
		 * Allow connect to be attempted before doing read or write.
		 */
		if ((readyOps & SelectionKey.OP_CONNECT) != 0)
		{
			// unregister connect event
			final SocketSelector outboundSelector = getOutboundSelector();
			// Connect interest is dropped first so the same event is not reported again.
			outboundSelector.unregisterConnect(this);
			
			/*
			 * Notify connect completion, which will internally finish
			 * the actual connect.
			 */
			connectCompleted(null);
		}
		
		if ((readyOps & SelectionKey.OP_READ) != 0)
		{
			receive();
		}
		
		if ((readyOps & SelectionKey.OP_WRITE) != 0)
		{
			writePermitted();
		}
	}


	/**
	 * To be called when a connection completes. This method should let
	 * waiting threads proceed and then inform the transport layer that
	 * an outbound connection to a peer address was established,
	 * thus ensuring the proper location of the socket in the cache.
	 * 
	 * @param cause the cause of an error or null if no error occurred
	 */
	@Override
	protected void connectCompleted(IOException cause)
	{
		/*
		 * Allow send to operate.
		 */
		if (cause == null)
		{
			try
			{
				// finishConnect completes the non-blocking connect, and its failure becomes the
				// cause passed on.
				m_socketChannel.finishConnect();
			}
			catch (IOException e)
			{
				cause = e;
			}
		}
		
		/*
		 * Setup read and write selector registrations.
		 */
		if (cause == null)
		{
			final SocketSelector sm = SocketSelector.instanceInOut();
			// Read and write are registered only on success, and before super.connectCompleted
			// wakes waiting threads, so senders that resume find the socket registered.
			sm.registerReadAndWrite(this);
		}
		
		/*
		 * Notify interested threads after the socket is fully initialized.
		 */
		super.connectCompleted(cause);
	}


	/**
	 * Returns the selectable channel Nio selectors can use to perform multiplexing.
	 * 
	 * @return SelectableChannel
	 */
	public SelectableChannel getSelectableChannel()
	{
		return m_socketChannel;
	}


	@Override
	public SocketSelector getInboundSelector()
	{
		// Inbound and outbound share one selector, so the send, connect and close safety checks
		// all test the same thread.
		return SocketSelector.instanceInOut();
	}


	@Override
	public SocketSelector getOutboundSelector()
	{
		return SocketSelector.instanceInOut();
	}


	/**
	 * @see com.ibm.ws.sip.stack.transport.SipSocket#getLocalAddress()
	 */
	public InetAddress getLocalAddress()
	{
		return m_socket.getLocalAddress();
	}


	/**
	 * @see com.ibm.ws.sip.stack.transport.SipSocket#getRemoteAddress()
	 */
	public InetAddress getRemoteAddress()
	{
		// The remote address is fixed at construction, while local address and port come from the
		// live socket.
		return (m_remoteAddress == null ? null : m_remoteAddress.getAddress());
	}


	/**
	 * @see com.ibm.ws.sip.stack.transport.SipSocket#getLocalPort()
	 */
	public int getLocalPort()
	{
		return m_socket.getLocalPort();
	}


	/**
	 * @see com.ibm.ws.sip.stack.transport.SipSocket#getRemotePort()
	 */
	public int getRemotePort()
	{
		return (m_remoteAddress == null ? -1 : m_remoteAddress.getPort());
	}


	public InetSocketAddress getRemoteSocketAddress()
	{
		return m_remoteAddress;
	}

}

package com.ibm.ws.sip.stack.network.nio;

import com.ibm.ws.javax.sip.ListeningPointImpl;
import com.ibm.ws.javax.sip.SipProviderImpl;
import com.ibm.ws.sip.stack.config.CacheService;
import com.ibm.ws.sip.stack.logging.Logger;
import com.ibm.ws.sip.stack.network.BaseStreamServerSocket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.logging.Level;

/**
 * Abstract NIO stream server socket.
 * <p>
 * Subclasses:
 * <ul>
 * <li>instantiate a NioSocket and
 * <li>implement the <code>onAccepted()</code> method to perform any necessary checks
 * and actions upon successful accept.
 * </ul>
 */
abstract class NioStreamServerSocket extends BaseStreamServerSocket implements NioListener
{
	/**
	 * Class logger.
	 */
	private final static java.util.logging.Logger s_log = Logger.getLogger(NioStreamServerSocket.class);

	/**
	 * Associated channel.  A ServerSocket will always be derived from
	 * the channel in order to provide consistent configuration.
	 */
	private final ServerSocketChannel m_serverSocketChannel;


	/**
	 * Sole constructor.
	 * 
	 * @param listeningPoint listening point
	 * @param sipProvider associated sip provider
	 * @throws IOException 
	 */
	public NioStreamServerSocket(ListeningPointImpl listeningPoint,
							 	 SipProviderImpl sipProvider)
	throws IOException
	{
		// The channel is non-blocking so that accept in onReady returns at once on the selector
		// thread.
		super(listeningPoint,sipProvider);
		m_serverSocketChannel = ServerSocketChannel.open();
		m_serverSocketChannel.configureBlocking(false);
	}

	/**
	 * Performs the actual binding of the socket.
	 * 
	 * @param address socket address
	 * @return actual bound address
	 * @throws IOException if binding fails
	 */
	@Override
	public InetSocketAddress bind(InetSocketAddress address)
	throws IOException
	{
		// Binding goes through the channel's socket so the channel shares the binding. A backlog
		// of 0 lets the platform choose its default.
		final ServerSocket serverSocket = m_serverSocketChannel.socket();
		serverSocket.bind(address,0);
		
		/*
		 * Set up accept registration with the inbound selector.
		 */
		getInboundSelector().registerAccept(this);
		
		// This returns the address actually bound, so binding port 0 reports the port the system
		// chose.
		return CacheService.getInetSocketAddress(
				serverSocket.getInetAddress(),serverSocket.getLocalPort());
	}
	
	/**
	 * Unbinds address release socket resources.
	 * 
	 * @throws IOException if an error occurs
	 */
	@Override
	public void unbind()
	throws IOException
	{
		/*
		 * Remove our selector registration.
		 */
		getInboundSelector().unregister(this);
		
		final ServerSocket serverSocket = m_serverSocketChannel.socket();
		// The selector registration is removed first so no accept event arrives during closing.
		// Socket and channel are closed separately; a close error or an already-closed state is
		// only logged.
		final boolean socketBound = !serverSocket.isClosed();
		final boolean channelBound = m_serverSocketChannel.isOpen();
	
		if (socketBound)
		{
			try
			{
				serverSocket.close();
			}
			catch (IOException e)
			{
				if (s_log.isLoggable(Level.WARNING))
				{
					s_log.log(Level.WARNING,"IOException during " +
							"server socket close",e);
				}
			}
		}
		else
		{
			if (s_log.isLoggable(Level.WARNING))
			{
				s_log.log(Level.WARNING,"cannot stop server socket [" +
						this + "] because it's not started");
			}
		}
		
		if (channelBound)
		{
			try
			{
				m_serverSocketChannel.close();
			}
			catch (IOException e)
			{
				if (s_log.isLoggable(Level.WARNING))
				{
					s_log.log(Level.WARNING,"IOException during " +
							"server channel close",e);
				}
			}
		}
		else
		{
			if (s_log.isLoggable(Level.WARNING))
			{
				s_log.log(Level.WARNING,"cannot stop server socket channel [" +
						this + "] because it's not started");
			}
		}		
	
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onReady(SelectionKey sk)
	{
		SocketChannel socketChannel = null;	
		final Socket socket;
		final NioStreamSocket nioSocket;
		
		try
		{
			/*
			 * Deal with server socket.
			 */
			socketChannel = m_serverSocketChannel.accept();
			// The accepted channel must be non-blocking to be registered with the selector. A
			// failed accept is logged at FINE and dropped, and the listener stays registered.
			socketChannel.configureBlocking(false);
		}
		catch (IOException e)
		{
			if (s_log.isLoggable(Level.FINE))
			{
				s_log.logp(Level.FINE,
						   s_log.getName(),
						   "onReady",
						   "failed accepting connection on [" + this + ']',
						   e);
			}
			return;
		}
		
		socket = socketChannel.socket();
		final SocketAddress socketAddress = socket.getRemoteSocketAddress();
		// Anything other than an InetSocketAddress throws a RuntimeException out of onReady.
		if (!(socketAddress instanceof InetSocketAddress))
		{
			throw new RuntimeException("expected [" +
					InetSocketAddress.class.getName() + "] but got [" +
					socketAddress.getClass().getName() + ']');
		}
		final InetSocketAddress serviceAddress = (InetSocketAddress) socketAddress;
		// The subclass builds the socket first; only then is it registered for read, so read
		// events always find a socket.
		nioSocket = onAccepted(socket, socketChannel, serviceAddress);
		/*
		 * Register the new channel for read operations.
		 */
		getInboundSelector().registerRead(nioSocket);
	}
	
	
	protected abstract NioStreamSocket onAccepted(Socket socket,
			                                      SocketChannel socketChannel,
			                                      InetSocketAddress serviceAddress);


	@Override
	public ServerSocketChannel getSelectableChannel()
	{
		return m_serverSocketChannel;
	}


	/**
	 * @return inbound socket selector
	 */
	public SocketSelector getInboundSelector()
	{
		// Inbound work uses the shared in/out selector.
		return SocketSelector.instanceInOut();
	}


	@Override
	public boolean isStartStopSafe()
	{
		// Start and stop run directly only on the selector thread. Elsewhere they go through the
		// queued intentions below.
		return getInboundSelector().isSelectorThread();
	}


	@Override
	public void queueStartIntention()
	{
		getInboundSelector().queueStartIntention(this);
	}

	@Override
	public void queueStopIntention()
	{
		getInboundSelector().queueStopIntention(this);
	}


}

/*
 * Runs one bound UDP socket shared by many peers. A reader thread receives datagrams, finds or
 * creates the per-sender SocketUdpClientConnection in a synchronized map, and passes each datagram
 * to it. A writer thread drains a queue of outgoing packets that send fills. The constructor
 * starts both daemon threads once the socket is bound, and the map and the queue are each guarded
 * by their own monitor. Shutdown goes through the queue: close appends a null, which makes the
 * writer close the socket and so ends the reader's blocking receive.
 */
package com.ibm.network.agent.socket;

import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.DataUtils;
import com.ibm.utils.Configuration;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * This Class provides basic means to listen to a local UDP port and 
 * returns a SocketUdpClientConnection for each new remote address.
 * It also allows sending UDP packets
 */
public final class SocketUdpServerConnection
		extends SocketServerConnection
{

	/**
	 * Class name to use in all logging and exception stack traces
	 */
	private static final String CLASS_NAME =
			SocketUdpServerConnection.class.getName();

	/**
	 * Logger to use for this class
	 */
	private static final Logger logger =
			Logger.getLogger(CLASS_NAME);

	/**
	 * Outgoing packets in FIFO order, guarded by the list's own monitor; a null entry is the
	 * shutdown marker. The list has no size bound, so it grows if send outpaces the writer.
	 */
	List<DatagramPacket> _queue = new ArrayList<DatagramPacket>();

	/**
	 * One client connection per remote address; compound get-then-put steps also lock the map
	 * itself so that a lookup and an insert cannot interleave.
	 */
	private Map<InetSocketAddress, SocketUdpClientConnection> _clientConnections =
			Collections.synchronizedMap(new HashMap<InetSocketAddress, SocketUdpClientConnection>());

	DatagramSocket _serverSocket;
	private InetSocketAddress _localServerAddress;
	
	private int _sendBufferSize ;
	private int _receiveBufferSize;
	/**
	 * Sizes in KB from system properties, read once when the class loads; -1 means the property is
	 * absent, and the instance then takes its value from Configuration.
	 */
	private static int s_sendBufferSize;
	private static int s_receiveBufferSize;
	static { 
		Integer val =Integer.getInteger("ibm.ice.send.buffer.size");
		s_sendBufferSize = val == null ? -1 : val.intValue();
		val =Integer.getInteger("ibm.ice.receive.buffer.size"); 
		s_receiveBufferSize = val == null ? -1 : val.intValue();
		if(logger.isLoggable(Level.WARNING)){
			StringBuffer buff = new StringBuffer();
			buff.append("Client is using locally predefined send/receive buffer size");
			buff.append("ibm.ice.send.buffer.size");
			buff.append(" = ");
			buff.append(s_sendBufferSize);
			buff.append(" KB ");
			buff.append("ibm.ice.receive.buffer.size");
			buff.append(" = ");
			buff.append(s_receiveBufferSize);
			buff.append(" KB.");
			logger.warning(buff.toString());
		}
	}
	/**
	 * @param address
	 * @throws IOException
	 * 
	 *             If the server is unable to bind, there is not much we can do
	 *             - so ask the caller to deal with it, and propagate any
	 *             exception down
	 * 
	 */
	protected SocketUdpServerConnection(InetSocketAddress address) throws IOException
	{
		// Values are in KB and are turned into bytes here, e.g. a property of 64 gives 65536; the
		// OS may grant a different size.
		_sendBufferSize = s_sendBufferSize != -1 ? s_sendBufferSize : Configuration.getInstance().getSendBufferSize();
		_sendBufferSize *= 1024;
		_receiveBufferSize = s_receiveBufferSize != -1 ? s_receiveBufferSize : Configuration.getInstance().getReceiveBufferSize();
		_receiveBufferSize *= 1024;
		if (logger.isLoggable(Level.FINER))
		{
			StringBuffer buff = new StringBuffer();
			buff.append("Creating new UDP Socket Server connection: ");
			buff.append(address);
			buff.append(" asked sendBuffer size = " + _sendBufferSize);
			buff.append(" asked receiveBuffer size = " + _receiveBufferSize);
			logger.finer(buff.toString());
		}

		try
		{
			// Bind failures are logged and rethrown, so no threads are started without a socket.
			_serverSocket = new DatagramSocket(address);
			_serverSocket.setSendBufferSize(_sendBufferSize);
			_serverSocket.setReceiveBufferSize(_receiveBufferSize);
		}
		catch (IOException e)
		{
			if (logger.isLoggable(Level.SEVERE))
			{
				logger.severe("Unable to bind a Datagram Socket: " + address+e.toString());
			}
			throw e;
		}
		
		// Read back from the socket so that a requested port of 0 reports the port actually
		// assigned.
		_localServerAddress =
				(InetSocketAddress) _serverSocket.getLocalSocketAddress();

		// The threads are daemons so they never keep the JVM alive; they start only after the
		// socket and address fields are set, since both threads read them.
		Writer writerThread = new Writer();
		writerThread.setDaemon(true);
		writerThread.start();

		Reader readerThread = new Reader();
		readerThread.setDaemon(true);
		readerThread.start();
		
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.network.agent.connectivity.ServerConnectoin#close()
	 */
	@Override
	public void close()
	{

		synchronized (_queue)
		{
			// Packets queued before this marker are still sent first; only then does the writer
			// close the socket and clear the map.
			_queue.add(null);
			_queue.notify();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.network.agent.socket.SocketServerConnection#createConnection(
	 * java.net.InetSocketAddress,
	 * com.ibm.network.agent.connectivity.ConnectionListener)
	 */
	public SocketUdpClientConnection createConnection(
			InetSocketAddress destination,
			ConnectionListener listener)
	{

		if (logger.isLoggable(Level.FINER))
		{
			logger.finer("Create connection to: " + destination);
		}

		SocketUdpClientConnection udpConnection;
		// Locked as a whole so two threads asking for the same destination share one instance. An
		// existing instance keeps its listener unless a non-null one is given, and the reader
		// passes null, so incoming traffic never replaces a listener set by a caller.
		synchronized (_clientConnections)
		{
			udpConnection = _clientConnections.get(destination);
			if (null == udpConnection)
			{
				if (logger.isLoggable(Level.FINER))
				{
					logger.finer("Creating new connection to: " + destination);
				}
				udpConnection =
						new SocketUdpClientConnection(this, destination, listener);
				_clientConnections.put(destination, udpConnection);
			}
			else if (listener != null)
			{
				udpConnection.setListener(listener);
			}
		}

		return udpConnection;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.network.agent.socket.SocketServerConnection#getServerAddress()
	 */
	@Override
	public InetSocketAddress getServerAddress()
	{

		return _localServerAddress;

	}

	/**
	 * Send message
	 * 
	 * @param buff
	 * @param destination
	 */
	public void send(ByteBuffer buff, InetSocketAddress destination)
	{

		if (logger.isLoggable(Level.FINER))
		{
			logger.finer("Sending: " + buff + " From: " + getServerAddress()
					+ " To: " + destination);
		}

		// The packet spans the buffer's backing array from index 0 to limit, so position is
		// ignored and the buffer must be array-backed. The caller should leave that array
		// unchanged until the writer has sent the packet.
		DatagramPacket packet = new DatagramPacket(buff.array(), buff.limit(),
				destination.getAddress(), destination.getPort());

		synchronized (_queue)
		{

			_queue.add(packet);
			// notify is enough here because the writer is the only thread that waits on the queue.
			_queue.notify();

		}

	}

	/**
	 * Close client connection
	 * 
	 * @param clientConnection
	 */
	protected void close(ClientConnection clientConnection)
	{

		if (logger.isLoggable(Level.FINER))
		{
			logger.finer(
					"Closing: From: " + getServerAddress() + " To: "
							+ clientConnection.getRemoteAddress());
		}


		// Only the map entry is removed; the socket stays open for the other peers.
		_clientConnections.remove(clientConnection.getRemoteAddress());


	}

	private class Reader
			extends Thread
	{

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run()
		{

			DatagramPacket packet;

			/*
			 * Receive buffer of 4k; larger datagrams are truncated.
			 */
			byte[] readBuf = new byte[4096];

			while (true)
			{

				try
				{

					// The same array is reused for every receive, which is why each datagram is
					// copied into its own ByteBuffer below before the next receive overwrites it.
					packet = new DatagramPacket(readBuf, readBuf.length);

					// Blocks until a datagram arrives; when the writer closes the socket, this
					// throws a SocketException, which ends the loop.
					_serverSocket.receive(packet);

					InetSocketAddress destination =
							(InetSocketAddress) packet.getSocketAddress();
					SocketUdpClientConnection connection;
					boolean created = false;
					// createConnection takes the same monitor again, which Java allows for the
					// owning thread, so the lookup and the creation happen as one step.
					synchronized (_clientConnections)
					{
						connection = _clientConnections.get(destination);
						if (connection == null)
						{
							connection = createConnection(destination, null);
							created = true;
						}
					}
					// The server's listener hears about peers first seen here, and the callback
					// runs without holding the map's monitor.
					if (created && null != _listener)
					{
						_listener.connectionCreated(connection);
					}

					// Sized to the received length rather than 4096, and flipped so that position
					// 0 up to limit covers exactly the datagram's bytes.
					ByteBuffer buff = ByteBuffer.allocate(packet.getLength());
					buff.put(packet.getData(), 0, packet.getLength());
					buff.flip();

					if (logger.isLoggable(Level.FINER))
					{
						logger.finer(
								"Received From: " + destination
										+ DataUtils.byteBufferToString(buff));
					}

					connection.handleData(buff);

				}
				catch (SocketException e)
				{
					/*
					 * Socket has been closed - so end the thread
					 */
					if (logger.isLoggable(Level.FINER))
					{
						logger.finer("Socket closed." + this);

					}

					return;
				}
				catch (IOException e)
				{
					// Any other I/O error is printed, and the thread keeps receiving.
					e.printStackTrace();
				}

			}
		}
	}

	private class Writer
			extends Thread
	{

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run()
		{
			while (true)
			{

				try
				{

					DatagramPacket packet = null;

					synchronized (_queue)
					{
						// Waiting in a loop guards against waking up with nothing queued.
						while (_queue.isEmpty())
						{
							_queue.wait();
						}
						// remove(0) takes the oldest entry, which keeps sends in submission order.
						packet = _queue.remove(0);
					}

					if (packet == null)
					{

						/*
						 * A null entry is the close request: shut the socket
						 * and end the thread
						 */
						_serverSocket.close();
						// Once the socket is closed, the reader's blocked receive fails as well,
						// so both threads have ended after this.
						_clientConnections.clear();
						return;

					}
					
					if (logger.isLoggable(Level.FINER))
					{
						logger.finer("SocketUdpServerConnection.Writer.run Sending: "+DataUtils.packetToString(packet));
					}
					
					_serverSocket.send(packet);

				}
				catch (IOException e)
				{
					// A failed send is printed and dropped; later packets are still sent.
					e.printStackTrace();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Takes KB like the properties, e.g. 8 sets 8192 bytes, and logs the size asked for next to
	 * the size the socket reports afterwards.
	 */
	public void setSendBufferSize(int size)
	{
		_sendBufferSize = size * 1024;
		try
		{
			_serverSocket.setSendBufferSize(_sendBufferSize);
			if(logger.isLoggable(Level.INFO)){
				StringBuffer buff = new StringBuffer();
				buff.append("New size for sendBuffer: ");
				buff.append(_serverSocket.getLocalAddress());
				buff.append(" asked sendBuffer size = ");
				buff.append(_sendBufferSize);
				buff.append(" new sendBuffer size = ");
				buff.append(_serverSocket.getSendBufferSize());
				logger.info(buff.toString());
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Applies the same KB-to-bytes conversion as setSendBufferSize, but to the receive buffer.
	 */
	public void setReceitveBufferSize(int size)
	{
		_receiveBufferSize = size*1024;
		try
		{
			_serverSocket.setReceiveBufferSize(_receiveBufferSize);
			if(logger.isLoggable(Level.INFO)){
				StringBuffer buff = new StringBuffer();
				buff.append("New size for receiveBuffer: ");
				buff.append(_serverSocket.getLocalAddress());
				buff.append(" asked receiveBuffer size = ");
				buff.append(_receiveBufferSize);
				buff.append(" new receiveBuffer size = ");
				buff.append(_serverSocket.getReceiveBufferSize());
				logger.info(buff.toString());
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}

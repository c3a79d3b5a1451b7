/*
 * Hands received data to a fixed pool of daemon worker threads, each with its own FIFO queue.
 * processData picks a queue from a key derived from the connection, so a connection with a fixed
 * key always lands on the same worker, in arrival order. Workers take one context at a time and
 * call the listener's onData, catching every Throwable so they keep running. init must run before
 * processData, because the handler array exists only after it.
 */
package com.ibm.network.agent.connectivity;

import com.ibm.utils.Configuration;
import com.ibm.utils.PacketsCounter;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MessageHandler implements Runnable {
	private final static String CLASS_NAME = MessageHandler.class.getName();
	private final static Logger logger = Logger.getLogger(CLASS_NAME);

	/**
	 * Holds one delivery. For stream connections _data is null, and the bytes are fetched from the
	 * connection when the worker reads them.
	 */
	static public class ReceiveContext {
		private ClientConnection _connection;
		private ConnectionListener _listener;
		private ByteBuffer _data;

		public ReceiveContext(ClientConnection connection, ConnectionListener listener, ByteBuffer data) {
			_connection = connection;
			_listener = listener;
			_data = data;
		}

		public ClientConnection getConnection() {
			return _connection;
		}

		public ConnectionListener getListener() {
			return _listener;
		}
		
		/**
		 * processData sets a null _data only for stream connections, and such a connection must
		 * also implement StreamClientConnection for this cast to work.
		 */
		public ByteBuffer getData() {
			ByteBuffer data = _data;
			if (data == null) {
				data = ((StreamClientConnection)_connection).getData(); 
			}
			return data;
		}
	}

	private List<ReceiveContext> _queue = new LinkedList<ReceiveContext>();

	private static MessageHandler _handlers[];
	
	static MessageHandelerKeyCallback _keyCallback = null;

	private MessageHandler() {

	}

	public static void init(int numHandlers) {
		String cn = Configuration.getInstance().getMessageHandlerKeyCallback();
		if (cn != null) {
			try {
				_keyCallback = (MessageHandelerKeyCallback) Class.forName(cn).newInstance ();
			} catch (Exception e) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, e.getLocalizedMessage(), e.getStackTrace());
				}
				_keyCallback = null;
			}
		}
		
		int threadsNum = Configuration.getInstance().getNumberOfMessageHandelrs();
		if (threadsNum==0) {
			threadsNum=numHandlers;
		}
		if (logger.isLoggable(Level.INFO)) {
			logger.info("Number of MessageHandlers = " + threadsNum);
			if (_keyCallback == null ) {
				logger.info("No MessageHandelerKeyCallback defined");
			} else {
				logger.info ("Using MessageHandelerKeyCallback: " + _keyCallback);
			}
		}
		_handlers = new MessageHandler[threadsNum];
		for (int i = 0; i < threadsNum; i++) {
			_handlers[i] = new MessageHandler();
			Thread workerThread = new Thread(_handlers[i], "Message Handler Worker Thread " + i);
			workerThread.setDaemon(true);
			workerThread.start();
		}
	}

	/**
	 * Drops the call with a warning when the listener or data is null or data has nothing
	 * remaining.
	 */
	public static void processData(ClientConnection connection, ConnectionListener listener, ByteBuffer data) {
		if (listener == null) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("No listener defined for connection: " + connection);
			}
			return;
		}

		if (data == null) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("No data for connection: " + connection);
			}
			return;
		}

		else if (data.remaining() == 0) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("Empty data in connection: " + connection);
			}
			return;
		}
		
		/*
		 * grab the message handler index 
		 */
		int hashCode = -1;
		if (_keyCallback != null) {
			hashCode = _keyCallback.getKey(connection.getRemoteAddress ());
		}
		// A callback key of -1, or no callback at all, falls back to the connection's hashCode.
		if (hashCode == -1) {
			hashCode = connection.hashCode();
		}

		// The remainder of a negative key is negative, so abs brings it into range: key -7 with 4
		// handlers gives -3, then index 3.
		int index = Math.abs(hashCode % _handlers.length);
		List<ReceiveContext> queue = _handlers[index].getQueue();

		// Stream bytes are not queued. The worker reads them from the connection later through
		// ReceiveContext.getData.
		if (connection.isStream()) {
			data = null;
		}
		ReceiveContext context = new ReceiveContext(connection, listener, data);
		
		synchronized (queue) {
			queue.add(context);
			// This notify pairs with the wait in run, and both use the queue's own lock.
			queue.notify();
		}
	}
	
	@Override
	public void run() {
		while (true) {
			ReceiveContext context;
			synchronized (_queue) {
				while (_queue.isEmpty()) {
					try {
						_queue.wait();
					} catch (InterruptedException e) {
					}
				}
				context = _queue.remove(0);				
			}

			try {
				if (logger.isLoggable(Level.FINER)) {
					StringBuffer sb = new StringBuffer();
					sb.append("MessageHandler invoking onData from connection: ").append(context.getConnection()).
					append(" Data: ").append(context.getData());

					logger.finer(sb.toString());
				}
				
				if (context.getListener() != null) {
					ByteBuffer data = context.getData();
					// Counted once for each dequeued context that has a listener, before the
					// empty-stream check.
					PacketsCounter.getInstance().addReceivedPackets();
					if (context.getConnection().isStream()) {
						// Locks the connection while its stream data is read and delivered, and
						// skips onData when nothing is left to read.
						synchronized (context.getConnection()) {
							if (data != null && data.remaining() > 0) {
								context.getListener().onData(context.getConnection(), data);
							}
						}
					}
					else {
						context.getListener().onData(context.getConnection(), data);
					}
				}

			}
			catch (Throwable th) {
				th.printStackTrace();
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, "Got an Exception in onData()", th);
					logger.severe("Got an Exception while handling data received from: " + context.getConnection()
					  + "\nData: " + context.getData());
				}
			}
		}
	}

	private List<ReceiveContext> getQueue() {
		return _queue;
	}
	
}

/*
 * Base for a host's outgoing connection. An optional Transport is opened in init and closed in
 * destroy. Messages from peers are passed to the MessageAdapter listeners, and grabber updates are
 * routed to an UpdateProcessingQueue. A HOST_UPDATE builds a fresh queue for its UpdateContext and
 * announces the share; later screen, mouse and commit updates use that queue until sharingStopped,
 * disconnect or destroy stops it. The queue and context are shared between threads, so they are
 * read together under the object's lock. Subclasses supply how a message is sent and where the
 * sharing parameters come from.
 */
package com.ibm.collaboration.realtime.appshare.connection;

import com.ibm.collaboration.realtime.appshare.host.Update;
import com.ibm.collaboration.realtime.appshare.host.UpdateContext;
import com.ibm.collaboration.realtime.appshare.message.Message;
import com.ibm.collaboration.realtime.appshare.message.MessageAdapter;
import com.ibm.collaboration.realtime.appshare.message.StartHostingMessage;
import com.ibm.collaboration.realtime.appshare.spi.Transport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A host's connection to the meeting server: turns the grabber's updates into messages through an
 * UpdateProcessingQueue, and hands the messages peers send to the message listeners.
 */
public abstract class ASConnection implements Connection {
	private final Transport transport;
	/**
	 * Held as Object so that any listener can be added; only MessageAdapter instances ever receive
	 * messages.
	 */
	private final List<Object> messageListeners = new ArrayList<Object>();
	private ConnectionListener connectionListener;
	private UpdateProcessingQueue queue;
	private UpdateContext context;
	/**
	 * Bandwidth limit handed to each new queue's start; 0 whenever sharingStarted found no Integer
	 * value.
	 */
	private int bandwidthCap = 0;

	protected ASConnection(Transport transport) {
		this.transport = transport;
	}

	public abstract void sendMessage(Message message) throws IOException;

	public abstract Properties getAppshareParameters() throws IOException;

	public void init() throws IOException {
		if (transport != null) {
			transport.open(this);
		}
	}

	public void destroy() {
		stopQueue();
		if (transport != null) {
			transport.close();
		}
	}

	public synchronized void addMessageListener(Object listener) {
		messageListeners.add(listener);
	}

	public synchronized void removeMessageListener(Object listener) {
		messageListeners.remove(listener);
	}

	public void setConnectionListener(ConnectionListener listener) {
		connectionListener = listener;
	}

	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}

	public void sharingStarted(Properties properties) {
		Object cap = properties.get("perfMaxBandwidth");
		// Only an Integer counts: a missing key or a String value such as "500" sets the cap to 0.
		bandwidthCap = cap instanceof Integer ? ((Integer) cap).intValue() : 0;
	}

	public void sharingStopped(boolean notifyPeers) {
		stopQueue();
		// Without a context no share was announced, so no STOP_HOSTING is sent.
		if (notifyPeers && context != null) {
			try {
				sendMessage(new Message(Message.STOP_HOSTING, context.getUserID(), context.getMeetingID(),
						context.getSessionID()));
			} catch (IOException e) {
				// A failed stop notice is treated as a lost connection with reason -1.
				disconnect(-1);
			}
		}
		// Once the context is cleared, every update other than HOST_UPDATE is dropped until the
		// next host update.
		context = null;
	}

	/**
	 * A host update (new geometry) restarts the queue and announces the share; screen, mouse and
	 * commit updates go through the queue.
	 */
	public void sendUpdate(Update u) throws IOException {
		if (u.getType() == Update.HOST_UPDATE) {
			// The previous queue is stopped before a new one is built, so one connection never
			// feeds two queues.
			stopQueue();
			// a stop on another thread may clear the field meanwhile
			UpdateContext c = u.getContext();
			context = c;
			UpdateProcessingQueue q = new UpdateProcessingQueue(c);
			q.setConnection(this);
			// The cap from the latest sharingStarted is fixed for this queue; a later change only
			// applies from the next host update.
			q.start(bandwidthCap);
			synchronized (this) {
				queue = q;
			}
			// Viewers are told of the share only after the new queue is in place to carry its
			// updates.
			sendMessage(new StartHostingMessage(c.getUserID(), c.getMeetingID(), c.getSessionID(),
					c.getShareWidth(), c.getShareHeight(), c.getRowCount(), c.getColumnCount()));
			return;
		}
		UpdateProcessingQueue q;
		UpdateContext ctx;
		synchronized (this) {
			q = queue;
			ctx = context;
		}
		// Updates that arrive before the first host update, or after a stop, are dropped silently.
		if (q == null || ctx == null) {
			return;
		}
		switch (u.getType()) {
		case Update.SCREEN_UPDATE:
			// The context decides the queue method: queueUpdate when it supports transactions,
			// addUpdate otherwise.
			if (ctx.isTransactionSupported()) {
				q.queueUpdate(u);
			} else {
				q.addUpdate(u);
			}
			break;
		case Update.COMMIT_TRANSACTION:
			q.transactionCommitOccured();
			break;
		case Update.MOUSE_UPDATE:
			q.queueMouseUpdate(u);
			break;
		// Unknown update types are ignored.
		default:
		}
	}

	/** A message from a peer, passed on to each message listener. */
	public void messageReceived(Message message, String remoteCap) {
		List<Object> listeners;
		synchronized (this) {
			// The copy is taken under the lock and iterated outside it, so a listener may add or
			// remove listeners during delivery, and the lock is never held while listeners run.
			listeners = new ArrayList<Object>(messageListeners);
		}
		for (Object l : listeners) {
			if (l instanceof MessageAdapter) {
				((MessageAdapter) l).deliver(message, remoteCap);
			}
		}
	}

	/**
	 * The queue is stopped before the listener is told, so no update is sent after a disconnect.
	 */
	protected void disconnect(int reason) {
		stopQueue();
		if (connectionListener != null) {
			connectionListener.disconnect(reason);
		}
	}

	/**
	 * Idempotent: a second call finds queue null and does nothing.
	 */
	private synchronized void stopQueue() {
		if (queue != null) {
			queue.stop();
			queue = null;
		}
	}
}

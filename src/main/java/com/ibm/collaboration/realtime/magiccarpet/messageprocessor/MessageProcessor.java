/*
 * Runs one delivery thread that takes queued events in priority order and passes each through
 * pre-callbacks, code listeners and post-callbacks. Posting only enqueues and records a statistic,
 * so callers never wait for handlers. The listener map is guarded by its own lock, while the
 * callback list and the per-code lists are copy-on-write, so delivery can iterate them while other
 * threads register or remove entries. loadExtensions fills both from the platform registry once.
 */
package com.ibm.collaboration.realtime.magiccarpet.messageprocessor;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventAdapter;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCallback;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventListenerInf;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventPostCallback;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventPreCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * The client's message bus. Posted events are queued and delivered, one at a time on the
 * processor's own thread, to the pre-callbacks whose filter matches (any of them may stop the
 * event), then to the listeners registered for the event's code until one consumes it, then to
 * the matching post-callbacks. Handlers and callbacks declared in the extension points
 * {@link #HANDLERS_POINT} and {@link #CALLBACKS_POINT} are loaded by {@link #loadExtensions()}.
 */
public class MessageProcessor {

	public static final String HANDLERS_POINT = "com.ibm.collaboration.realtime.magiccarpet.messageHandlers"; //$NON-NLS-1$
	public static final String CALLBACKS_POINT = "com.ibm.collaboration.realtime.magiccarpet.messageCallbacks"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(MessageProcessor.class.getPackage().getName());
	/**
	 * Built when the class loads, which also starts the delivery thread. The constructor is
	 * private, so this is the only instance.
	 */
	private static final MessageProcessor instance = new MessageProcessor();
	/**
	 * Counter shared by all generateUniqueID calls. It is separate from sequence, which orders the
	 * queue.
	 */
	private static final AtomicLong ids = new AtomicLong();

	private final Map<MessageEventCode, List<MessageEventListenerInf>> listeners = new HashMap<MessageEventCode, List<MessageEventListenerInf>>();
	private final List<MessageEventCallback> callbacks = new CopyOnWriteArrayList<MessageEventCallback>();
	/**
	 * Ordered by Posted.compareTo, so take returns the highest priority first and, within one
	 * priority, the earliest post.
	 */
	private final PriorityBlockingQueue<Posted> queue = new PriorityBlockingQueue<Posted>();
	private final AtomicLong sequence = new AtomicLong();
	/**
	 * Read and written only inside the synchronized loadExtensions.
	 */
	private boolean extensionsLoaded;

	private static class Posted implements Comparable<Posted> {
		final MessageEvent event;
		final boolean bypassCallbacks;
		final int priority;
		final long seq;

		Posted(MessageEvent event, boolean bypassCallbacks, int priority, long seq) {
			this.event = event;
			this.bypassCallbacks = bypassCallbacks;
			this.priority = priority;
			this.seq = seq;
		}

		/**
		 * Higher priority sorts first, and equal priorities fall back to post order. For example,
		 * two priority-0 posts with seq 7 and 8 come out 7 then 8, and a priority-1 post with seq
		 * 9 comes out before both.
		 */
		public int compareTo(Posted o) {
			if (priority != o.priority) {
				return priority > o.priority ? -1 : 1;
			}
			return Long.compare(seq, o.seq);
		}
	}

	private MessageProcessor() {
		// Only this thread calls deliver, so posted events are handled one at a time and their
		// listeners never run at the same time as each other.
		Thread t = new Thread("MessageProcessor") { //$NON-NLS-1$
			public void run() {
				while (true) {
					try {
						Posted p = queue.take();
						deliver(p.event, p.bypassCallbacks);
					} catch (InterruptedException e) {
						// An interrupt is the only way the loop ends.
						return;
					} catch (Throwable e) {
						// Any other failure is logged and the loop moves on to the next event. A
						// pre- or post-callback that throws ends that event's delivery at that
						// point, so the finishing statistic is not recorded.
						logger.log(Level.WARNING, e.getMessage(), e);
					}
				}
			}
		};
		// Daemon, so this thread does not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}

	public static MessageProcessor getInstance() {
		return instance;
	}

	/** A string no other call returns in this run of the client. */
	public static String generateUniqueID() {
		// The random UUID makes clashes between runs unlikely, and the counter suffix keeps every
		// value within one run distinct.
		return UUID.randomUUID().toString() + '-' + ids.incrementAndGet();
	}

	public void registerEventListener(MessageEventCode code, MessageEventListenerInf listener) {
		// The map is a plain HashMap, so every read and write of it takes this lock.
		synchronized (listeners) {
			List<MessageEventListenerInf> list = listeners.get(code);
			if (list == null) {
				// A new code gets a copy-on-write list so that deliver can iterate it outside the
				// lock.
				listeners.put(code, list = new CopyOnWriteArrayList<MessageEventListenerInf>());
			}
			// Registering the same listener twice for one code has no effect, so the listener gets
			// each event once.
			if (!list.contains(listener)) {
				list.add(listener);
			}
		}
	}

	public void deRegisterEventListener(MessageEventCode code, MessageEventListenerInf listener) {
		synchronized (listeners) {
			List<MessageEventListenerInf> list = listeners.get(code);
			if (list != null) {
				// The list stays in the map even when it becomes empty.
				list.remove(listener);
			}
		}
	}

	public void registerEventCallback(MessageEventCallback callback) {
		// Duplicates are skipped, and callbacks run in the order they were registered.
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void deRegisterEventCallback(MessageEventCallback callback) {
		callbacks.remove(callback);
	}

	public void postMessageEvent(MessageEvent event) {
		postMessageEvent(event, false, 0);
	}

	/**
	 * Queues an event. With bypassCallbacks the pre- and post-callbacks don't see it (for events
	 * a callback posts itself); events of higher priority are delivered first.
	 */
	public void postMessageEvent(MessageEvent event, boolean bypassCallbacks, int priority) {
		// Records the post with false and zero before queuing. deliver records again with true and
		// the elapsed nanoseconds.
		MessageEvent.recordStatistics(event.getMessageEventCode(), false, 0);
		// The sequence number keeps post order among events of equal priority.
		queue.add(new Posted(event, bypassCallbacks, priority, sequence.incrementAndGet()));
	}

	private void deliver(MessageEvent event, boolean bypassCallbacks) {
		long start = System.nanoTime();
		// A pre-callback that returns false ends delivery at once, so no listener, post-callback
		// or finishing statistic runs.
		if (!bypassCallbacks) {
			for (MessageEventCallback cb : callbacks) {
				if (cb instanceof MessageEventPreCallback && cb.accepts(event)
						&& !((MessageEventPreCallback) cb).beforeProcessing(event)) {
					return;
				}
			}
		}
		List<MessageEventListenerInf> list;
		synchronized (listeners) {
			// Only the lookup is locked. The list is copy-on-write, so listeners may register or
			// deregister during the loop without affecting it.
			list = listeners.get(event.getMessageEventCode());
		}
		if (list != null) {
			for (MessageEventListenerInf l : list) {
				// A listener's runtime failure is logged and the next listener still runs.
				try {
					l.processEvent(event);
				} catch (RuntimeException e) {
					logger.log(Level.WARNING, e.getMessage(), e);
				}
				// Checked after each listener, so a consumed event skips the rest in registration
				// order. An event already consumed when posted still reaches the first listener.
				if (event.isConsumed()) {
					break;
				}
			}
		}
		// Post-callbacks run whether or not a listener consumed the event.
		if (!bypassCallbacks) {
			for (MessageEventCallback cb : callbacks) {
				if (cb instanceof MessageEventPostCallback && cb.accepts(event)) {
					((MessageEventPostCallback) cb).afterProcessing(event);
				}
			}
		}
		// The timing covers everything from the first pre-callback to the last post-callback.
		MessageEvent.recordStatistics(event.getMessageEventCode(), true, System.nanoTime() - start);
	}

	/**
	 * Creates the handlers and callbacks the installed bundles declare, once. Handlers register
	 * their events in {@link MessageEventAdapter#init()}.
	 */
	public synchronized void loadExtensions() {
		// A call made before the platform runs leaves the flag unset, so a later call can still
		// load.
		if (extensionsLoaded || !Platform.isRunning()) {
			return;
		}
		// Set before loading so that a nested call from a created extension returns at once.
		extensionsLoaded = true;
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		List<Object> created = new ArrayList<Object>();
		for (String point : new String[] { HANDLERS_POINT, CALLBACKS_POINT }) {
			for (IConfigurationElement element : registry.getConfigurationElementsFor(point)) {
				try {
					// All objects are created first. A class that fails to load is logged under
					// its class name and skipped.
					created.add(element.createExecutableExtension("class")); //$NON-NLS-1$
				} catch (Exception e) {
					logger.log(Level.WARNING, element.getAttribute("class"), e); //$NON-NLS-1$
				}
			}
		}
		// Adapters register their codes through init, and other callbacks join the callback list.
		// Created objects of any other type are dropped.
		for (Object o : created) {
			if (o instanceof MessageEventAdapter) {
				((MessageEventAdapter) o).init();
			} else if (o instanceof MessageEventCallback) {
				registerEventCallback((MessageEventCallback) o);
			}
		}
	}
}

/*
 * Delivers SIP stack events to an application listener, either inline on the calling thread or
 * through pooled event packs queued on a thread pool. Each invoke method picks the path: when
 * there is no pool it calls the matching static process method at once; otherwise it takes a pack
 * from the EventObjectPool singleton, sets the listener and event on it, and hands it to queue.
 * Each process method wraps one listener callback, logging entry and exit at FINER, and logs any
 * Exception from the listener at FINE without rethrowing it. When a pool exists, start must run
 * before events are queued, and stop ends it.
 */
package com.ibm.ws.sip.stack.application;

import com.ibm.sip.ext.RetransmissionEvent;
import com.ibm.sip.ext.SendCompleteEvent;
import com.ibm.sip.ext.SipListenerExt;
import com.ibm.ws.javax.sip.TckBugs;
import com.ibm.ws.sip.stack.config.Configuration;
import com.ibm.ws.sip.stack.logging.Logger;
import com.ibm.ws.sip.stack.transaction.TransactionTerminatedEventExt;
import com.ibm.ws.sip.stack.util.ThreadPool;

import java.util.logging.Level;

import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.SipListener;
import javax.sip.TimeoutEvent;

/**
 * Its only instance state is the optional pool, so one instance serves every event type and
 * listener passed in.
 */
class ApplicationInvoker
{
	private final static java.util.logging.Logger s_log = Logger.getLogger(ApplicationInvoker.class);

	private final ThreadPool m_threadPool;
	/**
	 * Equals 65535 and is always passed as the queue capacity argument when a pool is built.
	 */
	private static final int QUEUE_CAPACITY = 0xFFFF;

	ApplicationInvoker(int threadPoolSize)
	{
		// A size of zero leaves the pool null, which switches every invoke method below to
		// synchronous delivery on the caller's thread.
		m_threadPool = threadPoolSize == 0 ? null : new ThreadPool(
				threadPoolSize, QUEUE_CAPACITY, Configuration
						.getQueueConcurrency(), "SipStackApplication", false);
	}

	void start()
	{
		// Without a pool there is nothing to start, so start is a no-op in synchronous mode.
		if (m_threadPool != null)
		{
			m_threadPool.start();
		}
	}

	void stop()
	{
		// Like start, stop does nothing in synchronous mode.
		if (m_threadPool != null)
		{
			m_threadPool.stop();
		}
	}

	/**
	 * Only called from the invoke methods after they have checked that the pool is not null, so
	 * m_threadPool is never null here.
	 */
	private void queue(EventPack pack, int queueIndex)
	{
		if (!m_threadPool.isStarted())
		{
			// Queuing before start is an error in normal operation; only when TckBugs is enabled
			// does the pool get started lazily on the first queued event.
			if (!TckBugs.enabled())
			{
				// normal case: we never queue events if the stack was
				// not started
				throw new IllegalStateException(
						"application thread was not started");
			}
			m_threadPool.start();
		}

		// A queueIndex of -1 lets the pool choose the queue; any other value is passed through to
		// the indexed queue overload unchanged.
		if (queueIndex == -1)
		{
			m_threadPool.queue(pack);
		}
		else
		{
			m_threadPool.queue(pack, queueIndex);
		}
	}

	void invokeRequest(SipListener listener, RequestEvent event, 
							int queueIndex)
	{
		if (m_threadPool == null)
		{
			processRequest(listener, event);
		}
		else
		{
			// The pack comes from a shared object pool rather than being allocated per event; it
			// carries both the listener and the event so a worker thread can make the callback
			// later.
			RequestEventPack pack = EventObjectPool.instance()
					.getRequestEventPack();
			pack.setListener(listener);
			pack.setRequestEvent(event);

			queue(pack, queueIndex);
		}
	}

	/**
	 * Shared by the synchronous path above and usable on its own; the listener runs on whatever
	 * thread calls this method.
	 */
	static void processRequest(SipListener listener, RequestEvent event)
	{
		if (s_log.isLoggable(Level.FINER))
		{
			s_log.logp(Level.FINER, s_log.getName(), "processRequest",
					"entering SipListener.processRequest");
		}

		try
		{
			// Catching Exception keeps a failing listener from unwinding into the caller or a pool
			// worker; because the failure is logged only at FINE, it stays silent at the default
			// logging level.
			listener.processRequest(event);
		} catch (Exception e)
		{
			if (s_log.isLoggable(Level.FINE))
			{
				s_log.logp(Level.FINE, s_log.getName(), "processRequest",
						"exception thrown in SipListener.processRequest", e);
			}
		}

		// The exit trace is written whether or not the listener threw, since the catch block does
		// not return.
		if (s_log.isLoggable(Level.FINER))
		{
			s_log.logp(Level.FINER, s_log.getName(), "processRequest",
					"exited SipListener.processRequest");
		}
	}

	/**
	 * Same dispatch pattern as invokeRequest, using a ResponseEventPack in pooled mode.
	 */
	void invokeResponse(SipListener listener, ResponseEvent event, 
										int queueIndex)
	{
		if (m_threadPool == null)
		{
			processResponse(listener, event);
		}
		else
		{
			ResponseEventPack pack = EventObjectPool.instance()
					.getResponseEventPack();
			pack.setListener(listener);
			pack.setResponseEvent(event);

			queue(pack, queueIndex);
		}
	}

	static void processResponse(SipListener listener, ResponseEvent event)
	{
		if (s_log.isLoggable(Level.FINER))
		{
			s_log.logp(Level.FINER, s_log.getName(), "processResponse",
					"entering SipListener.processResponse");
		}

		try
		{
			listener.processResponse(event);
		} catch (Exception e)
		{
			if (s_log.isLoggable(Level.FINE))
			{
				s_log.logp(Level.FINE, s_log.getName(), "processResponse",
						"exception thrown in SipListener.processResponse", e);
			}
		}

		if (s_log.isLoggable(Level.FINER))
		{
			s_log.logp(Level.FINER, s_log.getName(), "processResponse",
					"exited SipListener.processResponse");
		}
	}

	/**
	 * Same dispatch pattern as invokeRequest, for timeout events.
	 */
	void invokeTimeout(SipListener listener, TimeoutEvent event, 
								int queueIndex)
	{
		if (m_threadPool == null)
		{
			processTimeout(listener, event);
		}
		else
		{
			TimeoutEventPack pack = EventObjectPool.instance()
					.getTimeoutEventPack();
			pack.setListener(listener);
			pack.setTimeoutEvent(event);

			queue(pack, queueIndex);
		}
	}

	static void processTimeout(SipListener listener, TimeoutEvent event)
	{
		if (s_log.isLoggable(Level.FINER))
		{
			s_log.logp(Level.FINER, s_log.getName(), "processTimeout",
					"entering SipListener.processTimeout");
		}

		try
		{
			listener.processTimeout(event);
		} catch (Exception e)
		{
			if (s_log.isLoggable(Level.FINE))
			{
				s_log.logp(Level.FINE, s_log.getName(), "processTimeout",
						"exception thrown in SipListener.processTimeout", e);
			}
		}

		if (s_log.isLoggable(Level.FINER))
		{
			s_log.logp(Level.FINER, s_log.getName(), "processTimeout",
					"exited SipListener.processTimeout");
		}
	}

	/**
	 * The event type is the stack's TransactionTerminatedEventExt rather than the plain interface,
	 * because processing it also recycles its transaction.
	 */
	void invokeTransactionTerminated(SipListener listener, 
					TransactionTerminatedEventExt event, int queueIndex)
	{
		if (m_threadPool == null)
		{
			processTransactionTerminated(listener, event);
		}
		else
		{
			TransactionTerminatedEventPack pack = EventObjectPool.instance()
					.getTransactionTerminatedEventPack();
			pack.setListener(listener);
			pack.setTransactionTerminatedEvent(event);

			queue(pack, queueIndex);
		}
	}

	/**
	 * Unlike the other process methods, this one does work after the callback: once the listener
	 * returns or throws, the event's transaction is recycled, so a listener should not keep using
	 * that transaction after the call.
	 */
	static void processTransactionTerminated(SipListener listener,
			TransactionTerminatedEventExt event)
	{
		if (s_log.isLoggable(Level.FINER))
		{
			s_log.logp(Level.FINER, s_log.getName(),
					"processTransactionTerminated",
					"entering SipListener.processTransactionTerminated");
		}

		try
		{
			// An Exception here is caught below, so the recycle step that follows the exit trace
			// still runs.
			listener.processTransactionTerminated(event);
		} catch (Exception e)
		{
			if (s_log.isLoggable(Level.FINE))
			{
				s_log
						.logp(Level.FINE, s_log.getName(),
								"processTransactionTerminated",
								"exception thrown in SipListener.processTransactionTerminated",
								e);
			}
		}

		if (s_log.isLoggable(Level.FINER))
		{
			s_log.logp(Level.FINER, s_log.getName(),
					"processTransactionTerminated",
					"exited SipListener.processTransactionTerminated");
		}

		/* 
		 * Mark that we recycling the transaction of that event back to the pool
		 */
		event.recycleTransaction();
	}

	/**
	 * Same dispatch pattern as invokeRequest, for transport I/O failures.
	 */
	void invokeIoException(SipListener listener, IOExceptionEvent event, 
												int queueIndex)
	{
		if (m_threadPool == null)
		{
			processIoException(listener, event);
		}
		else
		{
			IoExceptionEventPack pack = EventObjectPool.instance()
					.getIoExceptionEventPack();
			pack.setListener(listener);
			pack.setIoExceptionEvent(event);

			queue(pack, queueIndex);
		}
	}

	static void processIoException(SipListener listener, IOExceptionEvent event)
	{
		if (s_log.isLoggable(Level.FINER))
		{
			s_log.logp(Level.FINER, s_log.getName(), "processIoException",
					"entering SipListener.processIOException");
		}

		try
		{
			// The listener callback is spelled processIOException, while the local method and log
			// method name use processIoException.
			listener.processIOException(event);
		} catch (Exception e)
		{
			if (s_log.isLoggable(Level.FINE))
			{
				s_log.logp(Level.FINE, s_log.getName(), "processIoException",
						"exception thrown in SipListener.processIOException", e);
			}
		}

		if (s_log.isLoggable(Level.FINER))
		{
			s_log.logp(Level.FINER, s_log.getName(), "processIoException",
					"exited SipListener.processIOException");
		}
	}

	/**
	 * This method handles dialog terminate event.
	 * 
	 * @param listener Application listener
	 * @param event Dialog terminated event
	 * @param queueIndex Index to add to queue
	 */
	void invokeDialogTerminated(SipListener listener,
			DialogTerminatedEvent event, int queueIndex)
	{
		if (m_threadPool == null)
		{
			processDialogTerminated(listener, event);
		}
		else
		{
			DialogTerminatedEventPack pack = EventObjectPool.instance()
					.getDialogTerminatedEventPack();
			pack.setListener(listener);
			pack.setDialogTerminatedEvent(event);

			queue(pack, queueIndex);
		}
	}

	/**
	 * Processes the dialog terminated event.
	 */
	static void processDialogTerminated(SipListener listener,
			DialogTerminatedEvent event)
	{
		if (s_log.isLoggable(Level.FINER))
		{
			s_log.logp(Level.FINER, s_log.getName(),
					"processDialogTerminated",
					"entering SipListener.processDialogTerminated");
		}

		try
		{
			listener.processDialogTerminated(event);
		} catch (Exception e)
		{
			if (s_log.isLoggable(Level.FINE))
			{
				s_log.logp(Level.FINE, s_log.getName(),
						"processDialogTerminated",
						"exception thrown in SipListener.processDialogTerminated",
						e);
			}
		}

		if (s_log.isLoggable(Level.FINER))
		{
			s_log.logp(Level.FINER, s_log.getName(),
					"processDialogTerminated",
					"exited SipListener.processDialogTerminated");
		}
	}
	
	/**
	 * Retransmission and send-complete events need the extended listener interface, so these two
	 * paths take a SipListenerExt instead of a SipListener.
	 */
	void invokeRetransmission(SipListenerExt listener, RetransmissionEvent event, 
			int queueIndex)
	{
		if (m_threadPool == null)
		{
			processRetransmission(listener, event);
		}
		else
		{
			RetransmissionEventPack pack = EventObjectPool.instance()
					.getRetransmissionEventPack();
			pack.setListener(listener);
			pack.setRetransmissionEvent(event);
			
			queue(pack, queueIndex);
		}
	}
	
	/**
	 * Like the other process methods, this logs and swallows an Exception from the listener, so no
	 * retransmission callback failure reaches the stack.
	 */
	static void processRetransmission(SipListenerExt listenerExt, RetransmissionEvent event) {
		
		if (s_log.isLoggable(Level.FINER))
		{
			s_log.logp(Level.FINER, s_log.getName(),
					"processRetransmission",
					"entering SipListenerExt.processRetransmission");
		}

		try
		{
			listenerExt.processRetransmission(event);
		} catch (Exception e)
		{
			if (s_log.isLoggable(Level.FINE))
			{
				s_log.logp(Level.FINE, s_log.getName(),
						"processRetransmission",
						"exception thrown in SipListenerExt.processRetransmission",
						e);
			}
		}

		if (s_log.isLoggable(Level.FINER))
		{
			s_log.logp(Level.FINER, s_log.getName(),
					"processRetransmission",
					"exited SipListenerExt.processRetransmission");
		}
	}
	
	/**
	 * Same dispatch pattern as invokeRetransmission; in pooled mode the event is stored through
	 * setMessageSentEvent on the pack.
	 */
	void invokeSendComplete(SipListenerExt listener, SendCompleteEvent event, 
			int queueIndex)
	{
		if (m_threadPool == null)
		{
			processSendComplete(listener, event);
		}
		else
		{
			SendCompleteEventPack pack = EventObjectPool.instance()
					.getSendCompleteEventPack();
			pack.setListener(listener);
			pack.setMessageSentEvent(event);
			
			queue(pack, queueIndex);
		}
	}
	
	/**
	 * Runs the send-complete callback with the same entry, exit and exception logging as the other
	 * process methods.
	 */
	static void processSendComplete(SipListenerExt listenerExt, SendCompleteEvent event) {
		
		if (s_log.isLoggable(Level.FINER))
		{
			s_log.logp(Level.FINER, s_log.getName(),
					"processSendComplete",
					"entering SipListenerExt.processSendComplete");
		}

		try
		{
			listenerExt.processSendComplete(event);
		} catch (Exception e)
		{
			if (s_log.isLoggable(Level.FINE))
			{
				s_log.logp(Level.FINE, s_log.getName(),
						"processSendComplete",
						"exception thrown in SipListenerExt.processSendComplete",
						e);
			}
		}

		if (s_log.isLoggable(Level.FINER))
		{
			s_log.logp(Level.FINER, s_log.getName(),
					"processSendComplete",
					"exited SipListenerExt.processSendComplete");
		}		
	}
}

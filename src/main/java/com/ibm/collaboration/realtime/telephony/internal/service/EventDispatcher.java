package com.ibm.collaboration.realtime.telephony.internal.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides time-bounded, sequential dispatching of events for event dispatching
 * threads
 */
public class EventDispatcher {

    /**
     * Dispatcher for all events
     */
    private static final EventDispatcher INSTANCE = new EventDispatcher();
    
    /**
     * Logger
     */
    private static final Logger _logger = Logger.getLogger(EventDispatcher.class.getName());
    
    /**
     * Timeout value to wait for event dispatching thread to complete
     */
    private static final long TIMEOUT = 5; // seconds
    
    /**
     * Worker thread that starts the actual event dispatch on a delegate
     * thread. Once the delegate thread has finished dispatching, the
     * worker thread finishes. This ensures that events are always sequentially
     * dispatched.
     */
    private final ExecutorService _worker = Executors.newSingleThreadExecutor();
    
    /**
     * Delegate thread that actually dispatches the event. If event dispatching
     * fails to complete within the specified time limit, a new delegate
     * thread is created. Any subsequent events will be dispatched on the
     * new delegate thread
     */
    private ExecutorService _delegate = Executors.newSingleThreadExecutor();

    /**
     * Private constructor to enforce singleton
     */
    private EventDispatcher() {
    }
    
    /**
     * Returns the event dispatcher instance
     * @return the event dispatcher instance
     */
    public static EventDispatcher getInstance() {
        // Singleton, so every caller shares one queue and dispatches stay ordered across callers.
        return INSTANCE;
    }
    
    /**
     * Dispatches an event, waiting at most TIMEOUT seconds for it to complete
     * @param task the dispatch task
     */
    public void dispatch(final Runnable task) {
        // A single worker thread runs the wrappers one at a time, so each event waits until the
        // previous event finishes or times out.
        _worker.submit(new Runnable() {
            public void run() {
                Future f = null;
                try {
                    // Runs the task on the delegate so the worker can stop waiting after TIMEOUT
                    // seconds, here 5.
                    f = _delegate.submit(task);
                    f.get(TIMEOUT, TimeUnit.SECONDS);
                } catch (TimeoutException e) {
                    // The stuck task keeps running on the old delegate and can overlap the next
                    // event, which breaks the sequential order.
                    _logger.warning("Events may not be dispatched in a sequential order.");
                    // shutdown does not interrupt the running task; it only stops the old delegate
                    // from accepting new work.
                    _delegate.shutdown();
                    // Only the worker thread assigns this field, so the swap needs no locking.
                    _delegate = Executors.newSingleThreadExecutor();
                } catch (Exception e) {
                    // Catches failures thrown from the task, so one bad event never stops the
                    // worker.
                    _logger.log(Level.SEVERE, "Exception while dispatching event", e);   
                }
            }
        });
    }
}

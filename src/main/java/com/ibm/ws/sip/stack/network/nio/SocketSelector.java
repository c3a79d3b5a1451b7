/*
 * Runs one daemon thread that owns an NIO Selector and routes socket work through it. Other
 * threads queue Intention objects (start, stop, close, connect, write) into a bounded blocking
 * queue and wake the selector. Each loop pass blocks in select, drains the queue, runs the queued
 * intentions, then hands each ready key to the NioListener attached to it. The register and
 * unregister helpers read a channel's current interest set and add or remove one operation bit,
 * registering the channel with its listener as the key attachment on first use. The In, Out and
 * InOut accessors all return the same single instance.
 */
package com.ibm.ws.sip.stack.network.nio;

import com.ibm.ws.sip.stack.config.Configuration;
import com.ibm.ws.sip.stack.logging.Logger;
import com.ibm.ws.sip.stack.network.BaseServerSocket;
import com.ibm.ws.sip.stack.network.CloseIntention;
import com.ibm.ws.sip.stack.network.ConnectIntention;
import com.ibm.ws.sip.stack.network.Intention;
import com.ibm.ws.sip.stack.network.StartIntention;
import com.ibm.ws.sip.stack.network.StopIntention;
import com.ibm.ws.sip.stack.network.WriteIntention;
import com.ibm.ws.sip.stack.network.WriterSocket;
import com.ibm.ws.sip.stack.transport.OutboundContext;
import com.ibm.ws.sip.stack.util.ConcurrentArrayQueue;
import com.ibm.ws.sip.stack.util.Queue;
import com.ibm.ws.sip.stack.util.SipBlockingQueue;
import com.ibm.ws.sip.stack.util.SynchronizedArrayQueue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Set;
import java.util.logging.Level;

class SocketSelector implements Runnable {
    private static final java.util.logging.Logger s_log = Logger.getLogger(SocketSelector.class);
    /**
     * Bounds both the shared intention queue and the thread-local queue it is drained into.
     */
    private static final int QUEUE_CAPACITY = 65535;
    
    private final Selector m_selector;
    private final Thread m_thread;
    /**
     * Filled by the queue methods on any thread and drained only by the selector thread in run().
     */
    private final SipBlockingQueue<Intention> m_queue;
    
    /**
     * Created during class initialization, so the selector thread starts the first time this class
     * is used; if Selector.open fails, the RuntimeException thrown from the constructor surfaces
     * as an ExceptionInInitializerError.
     */
    private static final SocketSelector s_instanceInOut = new SocketSelector("SipStackInOutNetwork");
    /**
     * In, Out and InOut all share one selector and one thread, so inbound and outbound traffic are
     * handled by the same loop.
     */
    private static final SocketSelector s_instanceIn = s_instanceInOut;
    private static final SocketSelector s_instanceOut = s_instanceInOut;
    
    static SocketSelector instanceIn() {
        return s_instanceIn;
    }
    
    static SocketSelector instanceOut() {
        return s_instanceOut;
    }
    
    static SocketSelector instanceInOut() {
        return s_instanceInOut;
    }
    
    
    /**
     * The thread is started last, after every final field is set, because run() reads m_selector
     * and m_queue right away.
     */
    protected SocketSelector(String threadName) {
        Selector selector;
        try {
            selector = Selector.open();
        } catch (IOException e) {
            if (s_log.isLoggable(Level.SEVERE)) {
                s_log.log(Level.SEVERE, "error initializing socket selector", e);
            }
            throw new RuntimeException("error initializing socket selector", e);
        }
        
        m_selector = selector;
        m_thread = new Thread(this, threadName);
        // Concurrent or synchronized array queue, chosen by configuration; both are bounded at
        // QUEUE_CAPACITY.
        m_queue = (Configuration.getQueueConcurrency() ? 
                new ConcurrentArrayQueue<Intention>(QUEUE_CAPACITY) : 
                    new SynchronizedArrayQueue<Intention>(QUEUE_CAPACITY));
        
        // Daemon, so this thread does not keep the JVM alive once the other threads end.
        m_thread.setDaemon(true);
        m_thread.start();
    }

    
    /**
     * Order within a pass matters: select blocks until a key is ready or wakeup is called, then
     * queued intentions run before ready keys are dispatched, so a queued registration or close
     * takes effect before that pass's events. An IOException from select is logged and the loop
     * goes on, while a ClosedSelectorException ends the loop and the thread after logging.
     */
    public void run() {
        if (s_log.isLoggable(Level.INFO)) {
            s_log.log(Level.INFO, "SIP stack socket selector started");
        }
        
        // Used only by this thread and reused on every pass; handleDispatchRequests empties it
        // before the next drain.
        Queue<Intention> localQueue = new Queue<Intention>(QUEUE_CAPACITY); 
        try {
            while (true) {
                try {
                    m_selector.select();
                    
                    m_queue.drainTo(localQueue);
                    handleDispatchRequests(localQueue);
                    
                    handleNetworkEvents();
                } catch (IOException e) {
                    if (s_log.isLoggable(Level.FINE)) {
                        s_log.logp(Level.FINE, s_log.getName(), "run", "exception during select", e);
                    }
                }
            }
        } catch (ClosedSelectorException e) {
            if (s_log.isLoggable(Level.SEVERE)) {
                s_log.log(Level.SEVERE, "SIP stack socket selector closed", e);
            }
        }
        
        if (s_log.isLoggable(Level.INFO)) {
            s_log.log(Level.INFO, "SIP stack socket selector terminated");
        }
    }
    
    /**
     * Runs intentions in queue order on the selector thread, removing each one before running it
     * so the local queue is empty on return; an exception from one intention is logged at FINE and
     * the rest still run.
     */
    private void handleDispatchRequests(Queue<Intention> localQueue) {
        while (!localQueue.isEmpty()) {
            Intention intention = localQueue.remove();
            
            try {
                intention.run();
            } catch (Exception e) {
                if (s_log.isLoggable(Level.FINE)) {
                    s_log.logp(Level.FINE, s_log.getName(), "handleDispatchRequests", "exception caught in [" + this + ']', e);
                }
            }
        }
    }
    
    /**
     * Keys that are cancelled, have no attachment, or carry a non-NioListener attachment are
     * logged and skipped, and an exception from onReady is logged at FINE. The selected set is
     * cleared after the loop because the selector never removes keys itself; without the clear,
     * the same keys would be dispatched again after the next select.
     */
    private void handleNetworkEvents() {
        Set<SelectionKey> selectedKeys = m_selector.selectedKeys();
        // A pass woken only by wakeup has no ready keys and nothing to clear.
        if (selectedKeys.isEmpty()) {
            return;
        }
        
        for (SelectionKey key : selectedKeys) {
            if (!key.isValid()) {
                if (s_log.isLoggable(Level.FINE)) {
                    s_log.logp(Level.FINE, s_log.getName(), "handleNetworkEvents", "invalid key [" + key + ']');
                }
                continue;
            }
            
            Object obj = key.attachment();
            if (obj == null) {
                if (s_log.isLoggable(Level.SEVERE)) {
                    s_log.log(Level.SEVERE, "Error in SIP selector - null attachment");
                }
                continue;
            }
            
            if (!(obj instanceof NioListener)) {
                if (s_log.isLoggable(Level.SEVERE)) {
                    s_log.log(Level.SEVERE, "Error in SIP selector. Expected attachment of type [" +
                            NioListener.class.getName() + "] but got [" + obj.getClass().getName() + ']');
                }
                continue;
            }
            
            NioListener listener = (NioListener) obj;
            try {
                listener.onReady(key);
            } catch (Exception e) {
                if (s_log.isLoggable(Level.FINE)) {
                    s_log.logp(Level.FINE, s_log.getName(), "handleNetworkEvents", "exception caught in [" + this + ']', e);
                }
            }
        }
        
        selectedKeys.clear();
    }

    
    /**
     * The wakeup makes a blocked select return, so the loop drains the new intention without
     * waiting for network activity.
     */
    private void queueIntention(Intention intention) {
        m_queue.add(intention);
        m_selector.wakeup();
    }
    
    /**
     * The first registration attaches the listener to the new key; later calls only replace the
     * interest set and keep the original attachment. A closed channel or a cancelled key is logged
     * at WARNING and the call returns without rethrowing.
     */
    protected void register(NioListener listener, SelectableChannel channel, int interests) {
        try {
            SelectionKey key = channel.keyFor(m_selector);
            if (key == null) {
                channel.register(m_selector, interests, listener);
            } else {
                key.interestOps(interests);
            }
        
        } catch (ClosedChannelException e) {
            if (s_log.isLoggable(Level.WARNING)) {
                s_log.log(Level.WARNING, "ClosedChannelException during register", e);
            }
        } catch (CancelledKeyException e) {
            if (s_log.isLoggable(Level.WARNING)) {
                s_log.log(Level.WARNING, "CancelledKeyException during register", e);
            }
        }
    }
    
    /**
     * The interest set is cleared through register before the key is cancelled; as Selector
     * defines, a cancelled key is only removed from the selector during its next selection
     * operation.
     */
    protected void unregister(NioListener listener) {
        SelectableChannel channel = listener.getSelectableChannel();
        register(listener, channel, 0);
        
        SelectionKey key = channel.keyFor(m_selector);
        if (key != null) {
            key.cancel();
        }
    }
    
    /**
     * selectNow does not block; the following wakeup makes the current or next select in run()
     * return at once.
     */
    public void selectNow() {
        try {
            m_selector.selectNow();
            m_selector.wakeup();
        } catch (IOException e) {
            if (s_log.isLoggable(Level.FINE)) {
                s_log.logp(Level.FINE, s_log.getName(), "selectNow", "error", e);
            }
        }
    }
    
    /**
     * Returns 0 for a channel never registered with this selector, so the helpers treat it as
     * having no interests.
     */
    protected int getInterest(SelectableChannel channel) {
        SelectionKey key = channel.keyFor(m_selector);
        return (key == null ? 0 : key.interestOps());
    }
    
    void queueStartIntention(BaseServerSocket server) {
        queueIntention(new StartIntention(server));
    }
    
    void queueStopIntention(BaseServerSocket server) {
        queueIntention(new StopIntention(server));
    }
    
    void queueCloseIntention(NioStreamSocket socket) {
        queueIntention(new CloseIntention(socket));
    }
    
    /**
     * Each helper below follows this pattern: read the current set, return early if the bit
     * already matches, otherwise set or clear that one bit and pass the whole set to register. For
     * example, a channel holding OP_READ (1) that calls registerWrite gets 1 | 4 = 5, and a later
     * unregisterRead leaves 5 & ~1 = 4.
     */
    void registerAccept(NioListener listener) {
        SelectableChannel channel = listener.getSelectableChannel();
        int interests = getInterest(channel);
        if ((interests & SelectionKey.OP_ACCEPT) != 0) {
            return;
        }
        
        interests |= SelectionKey.OP_ACCEPT;
        register(listener, channel, interests);
    }
    
    void unregisterAccept(NioListener listener) {
        SelectableChannel channel = listener.getSelectableChannel();
        int interests = getInterest(channel);
        if ((interests & SelectionKey.OP_ACCEPT) == 0) {
            return;
        }
        
        // Only this bit is cleared, so any other interests the channel holds are kept.
        interests &= ~SelectionKey.OP_ACCEPT;
        register(listener, channel, interests);
    }
    
    void registerRead(NioListener listener) {
        SelectableChannel channel = listener.getSelectableChannel();
        int interests = getInterest(channel);
        if ((interests & SelectionKey.OP_READ) != 0) {
            return;
        }
        
        interests |= SelectionKey.OP_READ;
        register(listener, channel, interests);
    }
    
    void unregisterRead(NioListener listener) {
        SelectableChannel channel = listener.getSelectableChannel();
        int interests = getInterest(channel);
        if ((interests & SelectionKey.OP_READ) == 0) {
            return;
        }
        
        interests &= ~SelectionKey.OP_READ;
        register(listener, channel, interests);
    }
    
    void queueConnectIntention(NioStreamSocket socket, InetSocketAddress remote) {
        queueIntention(new ConnectIntention(socket, remote));
    }
    
    void queueWriteIntention(WriterSocket socket, OutboundContext context) {
        queueIntention(new WriteIntention(socket, context));
    }
    
    void registerWrite(NioListener listener) {
        SelectableChannel channel = listener.getSelectableChannel();
        int interests = getInterest(channel);
        if ((interests & SelectionKey.OP_WRITE) != 0) {
            return;
        }
        
        interests |= SelectionKey.OP_WRITE;
        register(listener, channel, interests);
    }
    
    void unregisterWrite(NioListener listener) {
        SelectableChannel channel = listener.getSelectableChannel();
        int interests = getInterest(channel);
        if ((interests & SelectionKey.OP_WRITE) == 0) {
            return;
        }
        
        interests &= ~SelectionKey.OP_WRITE;
        register(listener, channel, interests);
    }
    
    /**
     * Returns early only when both bits are set; a channel holding just OP_READ (1) is registered
     * with 1 | 4 = 5.
     */
    void registerReadAndWrite(NioListener listener) {
        SelectableChannel channel = listener.getSelectableChannel();
        int interests = getInterest(channel);
        if ((interests & (SelectionKey.OP_READ | SelectionKey.OP_WRITE)) == (SelectionKey.OP_READ | SelectionKey.OP_WRITE)) {
            return;
        }
        
        interests |= (SelectionKey.OP_READ | SelectionKey.OP_WRITE);
        register(listener, channel, interests);
    }
    
    void registerConnect(NioListener listener) {
        SelectableChannel channel = listener.getSelectableChannel();
        int interests = getInterest(channel);
        if ((interests & SelectionKey.OP_CONNECT) != 0) {
            return;
        }
        
        interests |= SelectionKey.OP_CONNECT;
        register(listener, channel, interests);
    }
    
    void unregisterConnect(NioListener listener) {
        SelectableChannel channel = listener.getSelectableChannel();
        int interests = getInterest(channel);
        if ((interests & SelectionKey.OP_CONNECT) == 0) {
            return;
        }
        
        interests &= ~SelectionKey.OP_CONNECT;
        register(listener, channel, interests);
    }
    
    /**
     * True only when called on this instance's own selector thread.
     */
    public boolean isSelectorThread() {
        return ((Thread.currentThread() == m_thread) ? true : false);
    }
    
    /**
     * The thread name passed at construction, "SipStackInOutNetwork" for the shared instance,
     * which also appears in the exception log messages.
     */
    public String toString() {
        return m_thread.getName();
    }
}

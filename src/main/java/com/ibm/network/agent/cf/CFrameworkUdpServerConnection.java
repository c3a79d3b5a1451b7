/*
 * Runs one UDP endpoint on the channel framework and shares it among per-peer client connections
 * keyed by remote address. The constructor starts an asynchronous connect, blocks until ready() or
 * destroy() reports back, then opens the read and write contexts and issues the first read.
 * Outbound data flows from send to write to WriteHandler.flushWriteQueue, which keeps at most one
 * channel write pending and drains a FIFO queue. Inbound datagrams go through ReadHandler.readData
 * to the client found or created for the sender. The _writeQueue monitor guards the queue, the
 * write flag, most counters, the client map and the active flag.
 */
package com.ibm.network.agent.cf;

import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.socket.SocketServerConnection;
import com.ibm.ws.buffermgmt.impl.WsByteBufferPoolManagerImpl;
import com.ibm.wsspi.buffermgmt.WsByteBuffer;
import com.ibm.wsspi.channel.ConnectionReadyCallback;
import com.ibm.wsspi.channel.framework.OutboundVirtualConnection;
import com.ibm.wsspi.channel.framework.VirtualConnection;
import com.ibm.wsspi.channel.framework.VirtualConnectionFactory;
import com.ibm.wsspi.udp.channel.UDPBuffer;
import com.ibm.wsspi.udp.channel.UDPContext;
import com.ibm.wsspi.udp.channel.UDPReadCompletedCallback;
import com.ibm.wsspi.udp.channel.UDPReadRequestContext;
import com.ibm.wsspi.udp.channel.UDPRequestContextFactory;
import com.ibm.wsspi.udp.channel.UDPWriteCompletedCallback;
import com.ibm.wsspi.udp.channel.UDPWriteRequestContext;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CFrameworkUdpServerConnection extends SocketServerConnection implements ConnectionReadyCallback {
    private static final Logger logger = Logger.getLogger(CFrameworkUdpServerConnection.class.getName());

    private static final String CLASS_NAME = CFrameworkUdpServerConnection.class.getName();
    /**
     * Holds WritePacket entries in arrival order; its monitor is also the lock for the client map,
     * the write flag and the counters, so code touching them synchronizes on it.
     */
    private List<Object> _writeQueue = new ArrayList<Object>();
    /**
     * Cleared by close(); once false, flushWriteQueue returns at once and ReadHandler.error stops
     * issuing reads.
     */
    private boolean _isActive = true;
    /**
     * One client per remote address; close() sets it to null, after which close(ClientConnection)
     * only logs.
     */
    private Map<SocketAddress, CFramworkUdpClientConnection> _clientConnections = new HashMap<SocketAddress, CFramworkUdpClientConnection>();
    private InetSocketAddress _localServerAddress = null;
    /**
     * Besides being the connection, this is the monitor the constructor waits on and that ready()
     * and destroy() notify.
     */
    private OutboundVirtualConnection _vc = null;
    private UDPContext _channel = null;
    /**
     * Counters reported by printStatistic; _stat_failedSentMessagess counts writes whose write
     * call returned null and went pending, and _stat_sentMessagess counts those that completed at
     * once.
     */
    private long _stat_sendingMessagess = 0;
    private long _stat_sentMessagess = 0;
    private long _stat_failedSentMessagess = 0;
    private long _stat_errorMessagess = 0;
    private long _stat_completedMessagess = 0;
    private WriteHandler writeHandler = new WriteHandler();
    private ReadHandler readHandler = new ReadHandler();
    /**
     * Buffer of the most recently issued write; it is released at the top of the next flush loop
     * pass, so a pooled buffer is held until its write has finished.
     */
    private WsByteBuffer outstandingBuffers = null;
    /**
     * True while a write is pending in the channel; flushWriteQueue sets it when write returns
     * null, and the WriteHandler callbacks clear it, so only one write is outstanding at a time.
     */
    protected boolean writeActive = false;
    private UDPReadRequestContext readContext = null;
    private UDPWriteRequestContext writeContext = null;
    /**
     * _isReady ends the constructor's wait; _created is set only by ready(), so after destroy() it
     * stays false and channel setup is skipped.
     */
    private boolean _isReady = false;
    private boolean _created = false;

    /**
     * Blocks the caller until the asynchronous connect resolves. A null address is passed to the
     * request context as host "*" and port 0. Any exception is logged and printed, not rethrown,
     * so the object can be returned with no channel, read or write context.
     */
    protected CFrameworkUdpServerConnection(InetSocketAddress address, VirtualConnectionFactory vcf) {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Creating new UDP Socket Server connection: " + address);
        }

        try {

            _vc = (OutboundVirtualConnection) vcf.createConnection();
            String host = (address != null) ? address.getAddress().getHostAddress() : "*";
            int port = (address != null) ? address.getPort() : 0;
            logger.finer("CFrameworkUdpServerConnection : host = " + host + "port = " + port);
            if (address != null) {
                logger.finer("CFrameworkUdpServerConnection actual host = " + address.getHostName() + "actual IP =" + address.getAddress() + "actual port = "
                    + address.getPort());
            }

            // wait until ready() or destroy() reports the outcome of the asynchronous connect
            synchronized (_vc) {

                // connectAsynch runs while this thread holds the _vc monitor. A callback on
                // another thread blocks until wait() releases it. A callback on this thread sets
                // _isReady first, so the loop skips the wait. The loop also guards against waking
                // before either callback.
                _vc.connectAsynch(UDPRequestContextFactory.getRef().createUDPRequestContext(host, port), this);
                while (!_isReady) {
                    _vc.wait();
                }
            }

            // False after destroy(), which leaves _channel, readContext, writeContext and
            // _localServerAddress null.
            if (_created) {
                _channel = (UDPContext) _vc.getChannelAccessor();
                writeContext = _channel.getWriteInterface();
                readContext = _channel.getReadInterface();

                logger.finer("CFrameworkUdpServerConnection : channel ip  = " + _channel.getLocalAddress() + " channel port = " + _channel.getLocalPort());

                // Built from the channel's bound address, so getServerAddress reports what was
                // actually bound rather than what was requested.
                _localServerAddress = new InetSocketAddress(_channel.getLocalAddress(), _channel.getLocalPort());
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("local Address = " + _localServerAddress);
                }

                // initiate first read - need to wait for incoming messages unless error occurs
                VirtualConnection vcRC = readContext.read(this.readHandler, false);
                // A non-null return means the read finished without a callback, so another read is
                // issued; only a null return, meaning the read is pending, hands the next datagram
                // to readHandler.
                while (vcRC != null) {
                    if (logger.isLoggable(Level.FINEST)) {
                        logger.logp(Level.FINEST, CLASS_NAME, "CFrameworkUdpServerConnection", "ERROR ON FIRST READ");
                    }
                    vcRC = readContext.read(this.readHandler, false);
                }
            }
        } catch (Exception e) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.logp(Level.WARNING, CLASS_NAME, "CFrameworkUdpServerConnection", "Failed to create server connection on address = " + address, e);
            }
            e.printStackTrace();
        }
    }

    /**
     * Marks the endpoint inactive before closing the virtual connection, so a flush that runs
     * afterwards sees _isActive false and returns; queued packets are discarded.
     */
    @Override
    public void close() {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Closing CFServerConnection: = " + this._localServerAddress);
        }
        synchronized (this._writeQueue) {
            _isActive = false;
            _writeQueue.clear();
            this._vc.close(null);
            _clientConnections.clear();
            _clientConnections = null;
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Closed = " + this._localServerAddress);
            }
        }
    }

    /**
     * Removes only this peer's map entry; the shared channel stays open for the other peers.
     */
    protected void close(ClientConnection clientConnection) {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Remove CFUdpClientConnection: = " + clientConnection.getRemoteAddress());
        }
        synchronized (this._writeQueue) {
            if (_clientConnections != null) {
                _clientConnections.remove(clientConnection.getRemoteAddress());
            } else if (logger.isLoggable(Level.FINER)) {
                logger.finer("Client coneections is null. Local Server address = " + this._localServerAddress);
            }
        }
    }

    /**
     * Returns the existing client for the address, or creates and registers one. For an existing
     * client the listener is replaced only when a non-null one is given, so getCliet's null never
     * clears it. The lock is reentrant, which lets getCliet call this while already holding it.
     */
    public CFramworkUdpClientConnection createConnection(InetSocketAddress address, ConnectionListener listener) {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Create connection to: " + address);
        }
        synchronized (this._writeQueue) {
            CFramworkUdpClientConnection client = _clientConnections.get(address);
            if (client == null) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("Creating new connection to: " + address);
                }
                client = new CFramworkUdpClientConnection(this, address, listener);
                _clientConnections.put(address, client);
            } else {
                if (listener != null) {
                    client.setListener(listener);
                }
            }
            return client;
        }
    }

    @Override
    public InetSocketAddress getServerAddress() {
        return _localServerAddress;
    }

    /**
     * Copies the bytes between bb's position and limit into a pooled WsByteBuffer and queues it;
     * bb's position ends at its limit. Example: 120 bytes remaining leaves the pooled buffer at
     * position 0, limit 120 after flip. Every 1000th call (1000, 2000, …) also logs statistics.
     */
    public void send(ByteBuffer bb, InetSocketAddress address) {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("send the " + bb + " to: " + address);
        }

        WsByteBuffer tmp = WsByteBufferPoolManagerImpl.getRef().allocate(bb.remaining());
        tmp.clear();
        tmp.put(bb);
        tmp.flip();
        this._stat_sendingMessagess++;
        if (this._stat_sendingMessagess % 1000 == 0) {
            printStatistic();
        }
        write(tmp, address);
    }

    /**
     * Builds the report only at FINE; completed and error counts are summed because each marks one
     * write callback.
     */
    private void printStatistic() {
        if (logger.isLoggable(Level.FINE)) {
            StringBuffer buff = new StringBuffer();
            buff.append("Local Server Address = ").append(this._localServerAddress).append("\nSendingMessage = ").append(this._stat_sendingMessagess)
                .append("\nSentMessage = ").append(this._stat_sentMessagess).append("\nFailedSentMessage = ").append(this._stat_failedSentMessagess)
                .append("\nCompleted + Error Messages = ").append(this._stat_completedMessagess + this._stat_errorMessagess);

            logger.fine(buff.toString());
        }
    }

    /**
     * Enqueues under the lock but flushes after releasing it. flushWriteQueue takes the lock
     * itself; if a write is already pending it returns, and the completion callback sends this
     * packet later.
     */
    private void write(WsByteBuffer buffer, InetSocketAddress addr) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Writing the " + buffer + " to: " + addr);
        }
        synchronized (_writeQueue) {
            _writeQueue.add(new WritePacket(addr, buffer));
        }
        writeHandler.flushWriteQueue();
    }

    /**
     * Requested sizes are accepted and ignored.
     */
    @Override
    public void setSendBufferSize(int size) {
    }

    @Override
    public void setReceitveBufferSize(int size) {
    }

    /**
     * Connect failure sets only _isReady, so the constructor wakes but skips channel setup.
     */
    @Override
    public void destroy(Exception err) {

        if (logger.isLoggable(Level.WARNING)) {
            logger.warning("channel destroyed. err" + err);
        }
        synchronized (this._vc) {
            _isReady = true;
            logger.fine("channel destroyed inside sync = " + this.hashCode());
            _vc.notify();
        }

    }

    /**
     * Connect success sets both flags before notify, so the constructor reads _created as true
     * once it wakes.
     */
    @Override
    public void ready(VirtualConnection vc) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("channel opened" + this.hashCode());
        }
        // we must signal here that channel is opened.
        synchronized (_vc) {
            _isReady = true;
            _created = true;
            logger.fine("channel opened inside sync = " + this.hashCode());
            _vc.notify();
        }
    }

    /**
     * Callbacks for writes that went pending; each clears writeActive and flushes again, which
     * releases the finished buffer and sends the next queued packet.
     */
    public class WriteHandler implements UDPWriteCompletedCallback {

        @Override
        public void error(VirtualConnection vc, UDPWriteRequestContext wsc, IOException exception) {
            Writer printException = new StringWriter();
            PrintWriter printExceptionOut = new PrintWriter(printException);
            if (logger.isLoggable(Level.FINE)) {
                exception.printStackTrace(printExceptionOut);
                logger.logp(Level.FINE, CLASS_NAME, "error", writeActive + " " + _stat_sentMessagess + " " + _stat_errorMessagess + "\n"
                    + printExceptionOut.toString());
            }
            synchronized (_writeQueue) {
                _stat_errorMessagess++;
                // Clearing the flag lets the next flush proceed; the failed packet is not retried.
                writeActive = false;
                if (logger.isLoggable(Level.FINE)) {
                    logger.logp(Level.FINE, CLASS_NAME, "error", "write Active = " + writeActive);
                }
            }
            flushWriteQueue();
        }

        @Override
        public void complete(VirtualConnection vc, UDPWriteRequestContext wsc) {
            if (writeActive && logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, CLASS_NAME, "complete", "writeActive complete " + _stat_sentMessagess + " " + _stat_completedMessagess);
            }
            synchronized (_writeQueue) {

                _stat_completedMessagess++;
                writeActive = false;
            }
            flushWriteQueue();
        }

        /**
         * flushes the outbound write queue trying to send data.
         * will gracefully exit if the connection is no longer active (_isActive == false)
         */
        private void flushWriteQueue() {
            // An exception from the channel is logged at SEVERE and ends this flush; packets still
            // queued remain until a later flush.
            try {
                synchronized (_writeQueue) {
                    if (!_isActive) {
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine("flushWriteQueue: not active any more. Address " + getServerAddress());
                        }
                        return;
                    }
                    // Sends head packets one at a time while writes complete synchronously; stops
                    // when the queue empties or a write goes pending.
                    while (!writeActive) {
                        // The previous write is done here, either synchronously or via a callback,
                        // so its buffer goes back to the pool.
                        if (CFrameworkUdpServerConnection.this.outstandingBuffers != null) {
                            CFrameworkUdpServerConnection.this.outstandingBuffers.release();
                            CFrameworkUdpServerConnection.this.outstandingBuffers = null;
                        }
                        if (_writeQueue.isEmpty()) {
                            break;
                        }
                        // Taking from the front keeps send order.
                        WritePacket writePacket = (WritePacket) _writeQueue.remove(0);
                        WsByteBuffer buffer = writePacket.getBuffer();
                        CFrameworkUdpServerConnection.this.outstandingBuffers = buffer;
                        InetSocketAddress remoteAddr = writePacket.getAddr();
                        VirtualConnection vcWC = null;
                        writeContext.setBuffer(buffer);
                        vcWC = writeContext.write(remoteAddr, writeHandler, false);
                        // null means the write is pending and a WriteHandler callback will follow,
                        // so the loop ends; non-null means it completed at once and the next
                        // packet is sent.
                        if (vcWC == null) {
                            writeActive = true;
                            _stat_failedSentMessagess++;
                            if (logger.isLoggable(Level.FINE)) {
                                logger.logp(Level.FINE, CFrameworkUdpServerConnection.CLASS_NAME, "flushWriteQueue", "Write did NOT complete at "
                                    + _stat_sentMessagess);
                            }
                        } else {
                            _stat_sentMessagess++;
                        }
                    }
                }
            } catch (Exception e) {
                if (logger.isLoggable(Level.SEVERE)) {
                    logger.logp(Level.SEVERE, CFrameworkUdpServerConnection.CLASS_NAME, "flushWriteQueue", "Caught Exception when writing data ", e);
                }
            }
        }
    }

    /**
     * Callbacks for reads that went pending; each issues the next read, so a read stays posted
     * while the endpoint is active.
     */
    public class ReadHandler implements UDPReadCompletedCallback {

        @Override
        public void error(VirtualConnection vc, UDPReadRequestContext rsc, IOException e) {
            if (logger.isLoggable(Level.SEVERE)) {
                logger.logp(Level.SEVERE, CLASS_NAME, "error", "ReadHandler: read error");
            }
            // The shared channel stays open after one failed datagram, so the next read is issued
            // as complete() does; after close() none is.
            if (_isActive && rsc.read(this, false) != null) {
                readData(rsc);
            }
        }

        @Override
        public void complete(VirtualConnection vc, UDPReadRequestContext rsc) {
            readData(rsc);
        }

        /**
         * Delivers each ready datagram to its sender's client and keeps reading; it returns once a
         * read goes pending. Example: a 64-byte datagram leaves position 64, flip sets limit 64,
         * and exactly 64 bytes are copied into a heap buffer, so the pooled buffer can be released
         * before the next read.
         */
        private void readData(UDPReadRequestContext context) {

            UDPBuffer buffer = context.getUDPBuffer();
            WsByteBuffer byteBuffer = buffer.getBuffer();
            InetSocketAddress address = (InetSocketAddress) buffer.getAddress();

            // This method may process more than one UDP message per call

            try {
                do {
                    CFramworkUdpClientConnection client = null;
                    // A datagram from an unknown address creates a client and fires
                    // connectionCreated.
                    client = getCliet(address);

                    // The channel leaves position at the end of the received bytes, so position
                    // equals the datagram length.
                    int size = byteBuffer.position();
                    byteBuffer.flip();
                    ByteBuffer bbuff = ByteBuffer.allocate(size);
                    byteBuffer.get(bbuff.array(), 0, size);
                    bbuff.position(0);
                    if (logger.isLoggable(Level.FINER)) {
                        logger.finer("Received From" + address + " Buff: " + bbuff);
                    }
                    // handleData runs on this callback thread before the next read is issued, so
                    // slow processing delays further reads.
                    client.handleData(bbuff);

                    // remember to release the byte buffer
                    byteBuffer.release();

                    // read into the next buffer
                    VirtualConnection vcRC = context.read(this, false);
                    // Same rule as the first read: null means pending and readHandler will be
                    // called back; non-null means the next datagram is already in the context's
                    // buffer.
                    if (vcRC == null) {
                        break; // exit this method
                    } else {
                        if (logger.isLoggable(Level.FINE)) {
                            logger.finer("One more message");
                        }
                        buffer = context.getUDPBuffer();

                        byteBuffer = buffer.getBuffer();
                        address = (InetSocketAddress) buffer.getAddress();

                    }
                } while (true);
            } catch (NullPointerException npe) {
                // Any NullPointerException in the loop is logged and ends this call.
                if (logger.isLoggable(Level.SEVERE)) {
                    logger.log(Level.SEVERE, "NPE during read()", npe);
                }
            }
        }
    }

    /**
     * Looks up or creates the client under the lock. Only when this call created it, the inherited
     * _listener is notified, outside the lock.
     */
    private CFramworkUdpClientConnection getCliet(InetSocketAddress address) {
        CFramworkUdpClientConnection client;
        boolean created = false;
        synchronized (this._writeQueue) {
            client = _clientConnections.get(address);
            if (client == null) {
                client = createConnection(address, null);
                created = true;
            }
        }
        if (created) {
            if (_listener != null) {
                _listener.connectionCreated(client);
            }
        }
        return client;
    }

}

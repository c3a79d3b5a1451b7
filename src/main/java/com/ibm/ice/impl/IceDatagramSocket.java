/*
 * Adapts an ICE connection to the DatagramSocket API. Outgoing packets are copied into a fresh
 * buffer and passed to the connection. The connection pushes incoming buffers into onData, which
 * queues them for receive to take out in arrival order. The queue list also serves as the monitor
 * shared by onData, receive and close, and close sets a flag under it to release blocked
 * receivers. Address queries are answered from the connection, while bind, connect and the option
 * setters only log.
 */
package com.ibm.ice.impl;

import com.ibm.ice.connections.IceConnection;
import com.ibm.ice.connections.IceConnectionDataListener;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IceDatagramSocket extends DatagramSocket implements IceConnectionDataListener {

    protected final static Logger logger
            = Logger.getLogger(IceDatagramSocket.class.getName());

    /**
     * Hex form of the hash code, used only as a log tag to tell socket instances apart.
     */
    private String _context = null;
    /**
     * FIFO of incoming buffers, stored as handed over and read from their current position; also
     * the lock guarding _isClosed and the wait/notify hand-off.
     */
    private List<ByteBuffer> _receivedDatagrams = new LinkedList<ByteBuffer>();
    private IceConnection _connection = null;
    /**
     * Written only inside the queue lock in close and read in receive's wait loop under that same
     * lock.
     */
    private boolean _isClosed = false;

    public IceDatagramSocket(IceConnection connection) throws SocketException {
        _connection = connection;
        _context = "0x" + Integer.toHexString(hashCode());
        // From here on, onData may run before the constructor finishes; the queue is already
        // usable because field initializers run before the constructor body.
        connection.setDataListener(this);

        if (logger.isLoggable(Level.FINER)) {
            logger.finer("[" + _context + "] datagram socket created for ICE connection "+_connection.getLocalAddress());
        }
    }

    public void bind(SocketAddress localAddr) throws SocketException {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("bind() NOT IMPLEMENTED");
        }
    }

    /**
     * Closes the platform socket, marks this socket closed and wakes all waiting receivers; the ICE
     * connection is left open and queued datagrams are kept.
     */
    public void close() {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("[" + _context + "] close datagram socket");
        }
        super.close();
        synchronized (_receivedDatagrams) {
            // Setting the flag and calling notifyAll while holding the lock means a receiver
            // between its emptiness check and wait() cannot miss the wake-up; notifyAll releases
            // every blocked receiver, not just one.
            _isClosed = true;
            _receivedDatagrams.notifyAll();
        }
    }

    public void connect(InetAddress anAddress, int port) {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("connect() NOT IMPLEMENTED");
        }
    }

    public void connect(SocketAddress remoteAddr) throws SocketException {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("connect() NOT IMPLEMENTED");
        }
    }

    public void disconnect() {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("disconnect() NOT IMPLEMENTED");
        }
    }

    public boolean getBroadcast() throws SocketException {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("getBroadcast() NOT IMPLEMENTED");
        }
        return false;
    }

    public synchronized DatagramChannel getChannel() {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("getChannel() NOT IMPLEMENTED");
        }
        return null;
    }

    public synchronized int getReceiveBufferSize() throws SocketException {
        // Fixed value of 1024 * 2048 = 2,097,152 bytes, unaffected by setReceiveBufferSize.
        return 1024 * 2048;	// TODO: is it true or not?
    }

    public boolean getReuseAddress() throws SocketException {
        return false;
    }

    public synchronized int getSendBufferSize() throws SocketException {
        return 1024 * 2048;	// TODO: is it true or not?
    }

    public synchronized int getSoTimeout() throws SocketException {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("getSoTimerout() NOT IMPLEMENTED");
        }
        return 0;
    }

    public int getTrafficClass() throws SocketException {
        return 0;
    }

    public boolean isBound() {
        // Returns true unconditionally, because addressing comes from the ICE connection rather
        // than a local bind.
        return true;
    }

    public boolean isClosed() {
        // Reflects only this class's flag set by close, not the superclass state.
        return _isClosed;
    }

    public boolean isConnected() {
        return true;
    }

    public void receive(DatagramPacket p) throws java.io.IOException {
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("[" + _context + "] ready to receive " + p.getLength() + " byte packet, at offset " + p.getOffset());
        }

        ByteBuffer buf;
        synchronized (_receivedDatagrams) {
            if (logger.isLoggable(Level.FINEST)) {
                logger.finest("[" + _context + "] waiting for packet");
            }
            try {
                // The loop re-checks after each wake-up, so a spurious wake-up, or a datagram
                // already taken by another receiver, sends the thread back to waiting. There is no
                // timeout because setSoTimeout is ignored.
                while (_receivedDatagrams.isEmpty() && !_isClosed) {
                    _receivedDatagrams.wait();
                }
            } catch (InterruptedException e) {
                throw new java.io.IOException(e.getMessage());
            }
            // Closure wins over queued data: once closed, receive throws even if datagrams remain
            // in the queue.
            if (_isClosed) { // Socket was closed by another thread while we were waiting for data
                throw new SocketException("[" + _context + "] datagram socket closed");
            }
            if (logger.isLoggable(Level.FINEST)) {
                logger.finest("[" + _context + "] " + _receivedDatagrams.size() + " queued packets");
            }

            // Takes the oldest datagram; the buffer leaves the queue whether or not it fits the
            // packet.
            buf = _receivedDatagrams.remove(0);
        }

        try {
            if (logger.isLoggable(Level.FINEST)) {
                logger.finest("[" + _context + "] " + buf.remaining() + " byte packet queued");
            }
            // A longer datagram is truncated. For example, 1500 queued bytes into a packet of
            // length 1024 copies 1024 bytes and drops the other 476. Because setLength overwrites
            // the length, reusing the packet caps later reads at that size.
            p.setLength(java.lang.Math.min(buf.remaining(), p.getLength()));
            // Copies into the packet's array starting at its offset and advances the buffer's
            // position.
            buf.get(p.getData(), p.getOffset(), p.getLength());
        } catch (IndexOutOfBoundsException e2) {
            throw new java.io.IOException(e2.getMessage());
        }
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("[" + _context + "] received " + p.getLength() + " byte packet");
        }
    }

    public void send(DatagramPacket p) throws java.io.IOException {
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("[" + _context + "] send " + p.getLength() + " byte packet");
        }

        // Sizes the copy exactly to the packet's length; flip then sets position 0 and limit to
        // that length so the connection reads just the payload.
        ByteBuffer buffer = ByteBuffer.allocate(p.getLength());
        buffer.put(p.getData(), p.getOffset(), p.getLength());
        buffer.flip();

        // The packet's own address and port are ignored; data always goes to the connection's
        // remote peer.
        _connection.send(buffer);

        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("[" + _context + "] packet sent");
        }

    }

    public void setBroadcast(boolean broadcast) throws SocketException {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("setBroadcast() NOT IMPLEMENTED");
        }
    }

    public synchronized void setReceiveBufferSize(int size) throws SocketException {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("setReceiveBufferSize() NOT IMPLEMENTED");
        }
    }

    public void setReuseAddress(boolean reuse) throws SocketException {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("setReuseAddress(): NOT IMPLEMENTED");
        }
    }

    public synchronized void setSendBufferSize(int size) throws SocketException {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("setSendBufferSize() NOT IMPLEMENTED");
        }
    }

    public synchronized void setSoTimeout(int timeout) throws SocketException {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("setSoTimeout() NOT IMPLEMENTED");
        }
    }

    public void setTrafficClass(int value) throws SocketException {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("setTrafficClass() NOT IMPLEMENTED");
        }
    }

    // Override to perform ICE library-specifics
    public InetAddress getInetAddress() {
        // Remote peer address, taken from the connection's remote socket address.
        return _connection.getRemoteAddress().getAddress();
    }

    // Override to perform ICE library-specifics
    public InetAddress getLocalAddress() {
        return _connection.getLocalAddress().getAddress();
    }

    // Override to perform ICE library-specifics
    public int getLocalPort() {
        return _connection.getLocalAddress().getPort();
    }

    public SocketAddress getLocalSocketAddress() {
        return _connection.getLocalAddress();
    }


    public int getPort() {
        return _connection.getRemoteAddress().getPort();
    }

    public SocketAddress getRemoteSocketAddress() {
        return _connection.getRemoteAddress();
    }


    @Override
    public void onData(ByteBuffer bb) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("[" + _context + "] " + bb.remaining() + " bytes received");
        }
        synchronized (_receivedDatagrams) {
            _receivedDatagrams.add(bb);
            _receivedDatagrams.notify();
        }
    }
}

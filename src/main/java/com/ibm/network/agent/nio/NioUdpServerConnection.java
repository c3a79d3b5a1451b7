/*
 * Receives and sends UDP datagrams on one non-blocking DatagramChannel registered with a
 * NioSelector, and keeps one NioUdpClientConnection per remote address. The selector drives onRead
 * and onWrite. onRead copies each incoming datagram into its own buffer and hands it to the
 * connection for the sender, creating and announcing a connection for a new address. send copies
 * outgoing data into a queue of SendContext entries, and onWrite drains that queue. send switches
 * OP_WRITE on when the queue goes from empty to non-empty, and onWrite switches it off once the
 * queue is empty, both while holding _sendQueue's monitor.
 */
package com.ibm.network.agent.nio;

import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.utils.Configuration;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles a single UDP server connection.
 * 
 */
public class NioUdpServerConnection extends NioServerConnection {
    private static final String CLASS_NAME = NioUdpServerConnection.class.getName();
    private static final Logger logger = Logger.getLogger(CLASS_NAME);

    /**
     * Selector this channel is registered with, also used to change the interest ops and to cancel
     * the registration on close.
     */
    protected NioSelector _server;
    /**
     * Actual address read back after bind, so a requested port of 0 shows the port the system
     * chose; it stays null if opening or binding fails.
     */
    private InetSocketAddress _localServerAddress = null;
    private DatagramChannel _datagramChannel;
    /**
     * Pending outgoing datagrams in FIFO order; every add and remove holds this list's monitor.
     */
    List<SendContext> _sendQueue = new ArrayList<SendContext>();
    /**
     * Reused for every receive; DatagramChannel.receive silently discards what does not fit, so a
     * datagram longer than 2048 bytes arrives cut to 2048.
     */
    private ByteBuffer _readBuff = ByteBuffer.allocateDirect(2048);
    /**
     * Client connections keyed by remote address; createConnection fills it, and
     * close(ClientConnection) and close() empty it.
     */
    private Map<InetSocketAddress, NioUdpClientConnection> _clientConnections = new HashMap<InetSocketAddress, NioUdpClientConnection>();

    /**
     * Property values in KB, or -1 when the property is absent or not an integer.
     */
    private static int s_sendBufferSize;
    private static int s_receiveBufferSize;

    // sizes are given in KB here and converted to bytes in the constructor
    private int _sendBufferSize = (s_sendBufferSize != -1) ? s_sendBufferSize : Configuration.getInstance()
            .getSendBufferSize();
    /**
     * Receive buffer size, set in the constructor and kept in bytes.
     */
    private int _receiveBufferSize;

    static {

        // Read once when the class loads, so changing the property later has no effect on new
        // connections.
        Integer val = Integer.getInteger("ibm.ice.send.buffer.size");
        s_sendBufferSize = val == null ? -1 : val;

        val = Integer.getInteger("ibm.ice.receive.buffer.size");
        s_receiveBufferSize = val == null ? -1 : val;

        // The warning is logged only when both properties are set; a single property is still
        // used, just without this message.
        if (s_sendBufferSize != -1 && s_receiveBufferSize != -1) {
            if (logger.isLoggable(Level.WARNING)) {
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
    }

    /**
     * Constructor
     * 
     * @param server
     * @param localAddress
     */
    protected NioUdpServerConnection(NioSelector server, InetSocketAddress localAddress) {
        // convert the configured KB values to bytes
        _sendBufferSize *= 1024;
        // A set property overrides Configuration; for example ibm.ice.receive.buffer.size=256
        // gives 256 * 1024 = 262144 bytes.
        _receiveBufferSize = (s_receiveBufferSize != -1) ? s_receiveBufferSize : Configuration.getInstance()
                .getReceiveBufferSize();
        _receiveBufferSize *= 1024;

        if (logger.isLoggable(Level.FINER)) {
            StringBuffer buff = new StringBuffer();
            buff.append("Creating UDP Server connection: ");
            buff.append(localAddress);
            logger.finer(buff.toString());
        }
        _server = server;
        try {
            // The channel must be non-blocking before it is registered, since
            // SelectableChannel.register rejects a blocking channel.
            _datagramChannel = DatagramChannel.open();
            _datagramChannel.configureBlocking(false);
            _datagramChannel.socket().bind(localAddress);
            _localServerAddress = (InetSocketAddress) _datagramChannel.socket().getLocalSocketAddress();
            _datagramChannel.socket().setReceiveBufferSize(_receiveBufferSize);
            _datagramChannel.socket().setSendBufferSize(_sendBufferSize);
            // Registered for reads only; OP_WRITE is added later by send when data is queued.
            _server.register(_datagramChannel, SelectionKey.OP_READ, this);
        } catch (IOException e) {
            // A failure is logged and the channel closed, but the object is still built, with
            // _localServerAddress left null.
            if (logger.isLoggable(Level.SEVERE)) {
                String msg = "Exception occured while creating an NIO UDP server connection ";
                logger.log(Level.SEVERE, msg, e);
            }
            if (_datagramChannel != null) {
                try {
                    _datagramChannel.close();
                } catch (IOException closeException) {
                    // nothing more to do, the original exception is logged above
                }
            }
        }
    }

    /**
     * Constructor
     * 
     * @param server
     * @param hostAddress
     * @param port
     */
    protected NioUdpServerConnection(NioSelector server, InetAddress hostAddress, int port) {
        // Delegates to the address constructor, where all buffer sizing and binding happen.
        this(server, new InetSocketAddress(hostAddress, port));
    }

    /**
     * size is in KB, so 64 stores 65536 bytes; the system may adjust the value, which is why the
     * log shows the size read back from the socket.
     */
    public void setSendBufferSize(int size) {
        _sendBufferSize = size * 1024;
        try {
            _datagramChannel.socket().setSendBufferSize(_sendBufferSize);
            if (logger.isLoggable(Level.FINER)) {
                StringBuffer buff = new StringBuffer();

                buff.append("New size for sendBuffer: ");
                buff.append(getServerAddress());
                buff.append(" asked sendBuffer size = ");
                buff.append(_sendBufferSize);
                buff.append("B new sendBuffer size = ");
                buff.append(_datagramChannel.socket().getSendBufferSize());
                buff.append(" B");

                logger.finer(buff.toString());
            }
        } catch (IOException e) {
            if (logger.isLoggable(Level.FINE)) {
                String msg = "Exception occured while setting Send buffer size on NIO UDP server connection ";
                logger.log(Level.FINE, msg, e);
            }
        }
    }

    /**
     * Same KB-to-bytes rule as setSendBufferSize; on failure the field keeps the requested value
     * and the error is logged at FINE.
     */
    public void setReceitveBufferSize(int size) {
        _receiveBufferSize = size * 1024;
        try {
            _datagramChannel.socket().setReceiveBufferSize(_receiveBufferSize);
            if (logger.isLoggable(Level.FINE)) {
                StringBuffer buff = new StringBuffer();
                buff.append("New size for receiveBuffer: ");
                buff.append(getServerAddress());
                buff.append(" asked receiveBuffer size = ");
                buff.append(_receiveBufferSize);
                buff.append("B new receiveBuffer size = ");
                buff.append(_datagramChannel.socket().getReceiveBufferSize());
                buff.append(" B");

                logger.fine(buff.toString());
            }
        } catch (IOException e) {
            if (logger.isLoggable(Level.FINE)) {
                String msg = "Exception occured while setting Receive buffer size on NIO UDP server connection ";
                logger.log(Level.FINE, msg, e);
            }
        }
    }

    @Override
    protected void onRead() throws IOException {
        try {
            // clear resets position and limit so the full 2048 bytes are free for this datagram.
            _readBuff.clear();

            InetSocketAddress socketAddress = null;

            // On a non-blocking channel receive returns null when no datagram is waiting, for
            // example after a spurious selector wake-up.
            socketAddress = (InetSocketAddress) _datagramChannel.receive(_readBuff);
            if (null == socketAddress) {
                if (logger.isLoggable(Level.FINEST)) {
                    logger.finest("onRead(): receive() returned null");
                }
                return;
            }

            // create a byte buffer to dispatch to the higher level
            ByteBuffer dispatchBuff = ByteBuffer.allocate(_readBuff.position());

            // copy the read buffer to the buffer to be dispatched
            _readBuff.flip();
            dispatchBuff.put(_readBuff);
            dispatchBuff.flip(); // ready for consumer to process

            if (logger.isLoggable(Level.FINEST)) {
                StringBuffer buff = new StringBuffer();
                buff.append("Received: ").append(dispatchBuff).append(" From: ").append(socketAddress);
                logger.finest(buff.toString());
            }

            // Datagrams are routed by sender address; the first datagram from a new address
            // creates the connection, and the listener hears of it before that datagram is handed
            // over.
            NioUdpClientConnection udpConnection = _clientConnections.get(socketAddress);
            if (udpConnection == null) {
                // A null listener is passed, so the new connection starts without one;
                // createConnection also stores it in _clientConnections.
                udpConnection = createConnection(socketAddress, null);

                // notify the listener that a new UDP connection was created
                if (null != _listener) {
                    _listener.connectionCreated(udpConnection);
                }
            }

            udpConnection.handleData(dispatchBuff);

        } catch (IOException e) {
            // IOExceptions are printed and not rethrown.
            e.printStackTrace();
        }
    }

    @Override
    protected void onWrite() {
        // Sends queued datagrams until the queue is empty, the socket buffer is full, or the
        // channel is closed.
        while (true) {
            SendContext sendContext = null;
            int queueSize;
            synchronized (_sendQueue) {
                if (_sendQueue.isEmpty()) {
                    // nothing to do so remove OP_WRITE from ops
                    _server.changeOps(_datagramChannel, SelectionKey.OP_READ);
                    break;
                }
                // The entry is removed under the lock but sent outside it, so send can keep
                // queuing meanwhile.
                sendContext = _sendQueue.remove(0);
                queueSize = _sendQueue.size();
            }

            if (logger.isLoggable(Level.FINEST)) {
                StringBuffer buff = new StringBuffer();
                buff.append("Sending from queue [").append(queueSize).append("]: ").append(sendContext.getBuffer())
                    .append(" From: ").append(getServerAddress()).append(" To: ").append(sendContext.getAddress());
                logger.finest(buff.toString());
            }

            try {
                // Empty buffers are dropped rather than sent as zero-length datagrams.
                if (sendContext.getBuffer().remaining() <= 0) {
                    if (logger.isLoggable(Level.FINER)) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("Trying to send 0 bytes packet. From: ").append(getServerAddress()).append(" To: ")
                            .append(sendContext.getAddress()).append(" Skipping.");

                        logger.finer(sb.toString());
                    }
                    continue;
                }
                // A non-blocking DatagramChannel.send writes the whole datagram or nothing, so 0
                // means the socket buffer had no room.
                int sent = _datagramChannel.send(sendContext.getBuffer(), sendContext.getAddress());
                if (sent == 0) {
                    if (logger.isLoggable(Level.FINER)) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("Not enough room to send Datagram from: ").append(getServerAddress()).append(" To: ")
                            .append(sendContext.getAddress());

                        logger.finer(sb.toString());
                    }
                    // reset the buffer position to 0 and try again later.
                    sendContext.getBuffer().position(0);

                    // insert the message back into the queue
                    synchronized (_sendQueue) {
                        // Reinserting at index 0 keeps the send order for the retry.
                        _sendQueue.add(0, sendContext);
                    }

                    // OP_WRITE is still set, so the selector calls onWrite again when the channel
                    // is writable, and this entry is retried first.
                    break;
                }
            } catch (ClosedChannelException e) {
                if (logger.isLoggable(Level.FINER)) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("Channel already closed while sending from: ").append(getServerAddress()).append(" to: ")
                        .append(sendContext.getAddress());

                    logger.finer(sb.toString());
                }
                // Stops sending and leaves the rest of the queue in place.
                break;
            } catch (Exception e) {
                // Any other failure drops this entry, and the loop goes on to the next one.
                if (logger.isLoggable(Level.WARNING)) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("Exception occured while sending from: ").append(getServerAddress()).append(" to: ")
                        .append(sendContext.getAddress());

                    logger.log(Level.WARNING, sb.toString(), e);
                }
            }
        }
    }

    /**
     * Reuses the existing connection for the address if there is one; a non-null listener then
     * replaces its listener, while a null one leaves it unchanged.
     */
    public NioUdpClientConnection createConnection(InetSocketAddress destination, ConnectionListener listener) {
        NioUdpClientConnection udpConnection = _clientConnections.get(destination);
        if (udpConnection == null) {
            if (logger.isLoggable(Level.FINER)) {
                StringBuffer buff = new StringBuffer();
                buff.append("Creating UDP Client connection to: ").append(destination);
                logger.finer(buff.toString());
            }

            udpConnection = new NioUdpClientConnection(this, destination, listener);
            _clientConnections.put(destination, udpConnection);
        } else if (listener != null) {
            udpConnection.setListener(listener);
        }
        return udpConnection;
    }

    /**
     * 
     * @param buff
     * @param destination
     */
    public void send(ByteBuffer buff, InetSocketAddress destination) {
        if (logger.isLoggable(Level.FINER)) {
            StringBuffer sb = new StringBuffer();
            sb.append("Queueing to send [").append(_sendQueue.size()).append("]: ").append(buff).append(" From: ")
                .append(getServerAddress()).append(" To: ").append(destination);
            logger.finer(sb.toString());
        }

        // Copies only the bytes between position and limit into a new heap buffer; put moves the
        // caller's position to its limit, and later changes to the caller's buffer do not reach
        // the queued copy.
        ByteBuffer newBuff = ByteBuffer.allocate(buff.remaining());
        newBuff.put(buff);
        newBuff.flip();

        SendContext context = new SendContext(newBuff, destination);

        int queueSize = 0;
        // when the queue was empty, enable OP_WRITE so the selector starts sending
        synchronized (_sendQueue) {
            queueSize = _sendQueue.size();

            _sendQueue.add(context);
            // Only the step from empty to non-empty changes the ops; while entries remain,
            // OP_WRITE is already set and onWrite keeps draining.
            if (queueSize == 0) {
                _server.changeOps(_datagramChannel, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
            }
        }
    }

    /**
     * Removes the entry under the connection's remote address, so the next datagram from that
     * address creates a new connection.
     */
    protected void close(ClientConnection clientConnection) {
        if (logger.isLoggable(Level.FINER)) {
            StringBuffer sb = new StringBuffer();
            sb.append("Closing Client connection: ").append(clientConnection);
            logger.finer(sb.toString());
        }
        _clientConnections.remove(clientConnection.getRemoteAddress());
    }

    public InetSocketAddress getServerAddress() {
        return _localServerAddress;
    }

    /**
     * Cancels the selector registration before closing so the selector stops reporting this
     * channel; queued datagrams stay unsent, and client connections are only removed from the map.
     */
    public void close() {
        try {
            if (logger.isLoggable(Level.FINER) && _datagramChannel != null && _datagramChannel.socket() != null) {
                StringBuffer sb = new StringBuffer();
                sb.append("Closing UDP Server connection on :").append(getServerAddress());
                logger.finer(sb.toString());
            }
            _server.cancel(_datagramChannel);
            _datagramChannel.socket().disconnect();
            _datagramChannel.socket().close();
            _datagramChannel.close();
            _clientConnections.clear();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This class is just a simple container for the data to be sent and where it should be sent.
     * 
     * 
     */
    public static class SendContext {
        /**
         * The same buffer object that onWrite sends; onWrite resets its position to 0 when a send
         * has to be retried.
         */
        ByteBuffer _buff;
        SocketAddress _socketAddress;

        /**
         * Constructor
         * 
         * @param buff
         *            - the data to send
         * @param socketAddress
         *            - where to send the data to.
         */
        public SendContext(ByteBuffer buff, SocketAddress socketAddress) {
            _buff = buff;
            _socketAddress = socketAddress;
        }

        /**
         * The data that shall be sent.
         * 
         * @return the data buffer
         */
        public ByteBuffer getBuffer() {
            return _buff;
        }

        /**
         * The destination address.
         * 
         * @return the destination
         */
        public SocketAddress getAddress() {
            return _socketAddress;
        }

    }
}

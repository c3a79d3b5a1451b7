/*
 * Represents one remote peer on a shared CFrameworkUdpServerConnection. It owns no socket: it
 * sends through the server with its peer address and receives the data the server routes to it by
 * sender address.
 */
package com.ibm.network.agent.cf;

import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.MessageHandler;
import com.ibm.network.agent.socket.SocketClientConnection;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CFramworkUdpClientConnection extends SocketClientConnection {

    private static final Logger logger = Logger.getLogger(CFramworkUdpClientConnection.class.getName());

    private CFrameworkUdpServerConnection _serverConnection;
    private InetSocketAddress _peerAddress;

    protected CFramworkUdpClientConnection(CFrameworkUdpServerConnection serverConnection, InetSocketAddress destination, ConnectionListener listener) {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Creating new UdpConnection: " + serverConnection.getServerAddress() + " - " + destination);
        }
        this._serverConnection = serverConnection;
        this._peerAddress = destination;
        this.setListener(listener);
    }

    @Override
    public void send(ByteBuffer data) {
        // The data is only queued by the server, so onSendCompleted fires once it is queued while
        // the write may still be pending.
        this._serverConnection.send(data, this._peerAddress);
        if (_listener != null) {
            _listener.onSendCompleted(this);
        }
    }

    /**
     * Called by the server's read handler with a heap copy positioned at 0.
     */
    protected void handleData(ByteBuffer buff) {
        MessageHandler.processData(this, this._listener, buff);
    }

    @Override
    public InetSocketAddress getLocalAddress() {
        // Every peer on the same server reports this same bound address.
        return _serverConnection.getServerAddress();
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        return _peerAddress;
    }

    @Override
    public boolean isStream() {
        return false;
    }

    @Override
    public void close() {
        // Drops this peer from the server's map; the shared channel stays open.
        this._serverConnection.close(this);

    }

}

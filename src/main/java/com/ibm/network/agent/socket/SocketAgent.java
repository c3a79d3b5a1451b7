/*
 * Creates connections backed by blocking java.net sockets: TCP client and server connections, and
 * UDP ones through SocketUdpServerConnection. Either factory method returns null for a transport
 * other than TCP or UDP.
 */
package com.ibm.network.agent.socket;

import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionFactory;
import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.ConnectivityListener;
import com.ibm.network.agent.connectivity.ServerConnection;
import com.ibm.utils.TransportType;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The classic java.io. agent implementation.
 * 
 * 
 */
public class SocketAgent implements ConnectionFactory {
    private static final String CLASS_NAME = SocketAgent.class.getName();
    private static final Logger c_logger = Logger.getLogger(CLASS_NAME);

    /**
     * Constructor
     */
    public SocketAgent() {
        // no-op
    }

    @Override
    public ClientConnection createClientConnection(TransportType transport, InetSocketAddress address,
            InetSocketAddress localAddress, ConnectionListener listener) throws IOException {

        if (c_logger.isLoggable(Level.FINER)) {
            c_logger.finer("Creating client connection: " + transport + "/" + address);
        }

        SocketClientConnection clientConnection = null;
        // The TCP client connects in its constructor, so a returned connection has already tried
        // to connect and reported onConnected or onConnectFailed to the listener.
        if (transport == TransportType.TCP) {
            clientConnection = new SocketTcpClientConnection(address, listener);

        } else if (transport == TransportType.UDP) {
            // UDP has no separate client class here: a SocketUdpServerConnection is made with a
            // null address and asked for a client connection to the destination.
            SocketUdpServerConnection serverConnection = new SocketUdpServerConnection(null);
            clientConnection = serverConnection.createConnection(address, listener);
        }
        return clientConnection;
    }

    @Override
    public ServerConnection createServerConnection(TransportType transport, InetSocketAddress address,
            ConnectivityListener listener) throws IOException {

        if (c_logger.isLoggable(Level.FINER)) {
            c_logger.finer("Creating server connection: " + transport + "/" + address);
        }

        SocketServerConnection serverConnection = null;

        if (transport == TransportType.TCP) {
            // TCP server connection
            serverConnection = new SocketTcpServerConnection(address);
        } else if (transport == TransportType.UDP) {
            // UDP server connection
            serverConnection = new SocketUdpServerConnection(address);
        }

        // The listener is attached after construction; the TCP server's accept thread is already
        // running by then, and it reads _listener for each socket it accepts.
        if (null != serverConnection && null != listener) {
            serverConnection.setListener(listener);
        }

        return serverConnection;
    }

}

/*
 * Builds UDP connections on the channel framework; TCP and any other transport yield null. A
 * static VirtualConnectionFactory, set through setVirtualConnectionFactory, is shared by every
 * instance and must be set before any create call. Both create paths pass it to the
 * CFrameworkUdpServerConnection constructor, which blocks until the channel connect resolves.
 */
package com.ibm.network.agent.cf;

import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionFactory;
import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.ConnectivityListener;
import com.ibm.network.agent.connectivity.ServerConnection;
import com.ibm.network.agent.socket.SocketClientConnection;
import com.ibm.network.agent.socket.SocketServerConnection;
import com.ibm.utils.TransportType;
import com.ibm.wsspi.channel.framework.VirtualConnectionFactory;

import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ChannelFrameworkConnectionFactory implements ConnectionFactory {
    private static final Logger _logger = Logger.getLogger(ChannelFrameworkConnectionFactory.class.getName());

    private static VirtualConnectionFactory _vcf = null;

    /**
     * Replaces the factory used by every later create call in any instance.
     */
    public static void setVirtualConnectionFactory(VirtualConnectionFactory vcf) {
        _vcf = vcf;
    }

    @Override
    public ClientConnection createClientConnection(TransportType transport, InetSocketAddress address, InetSocketAddress localAddress,
                                                   ConnectionListener listener) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer("Creating client connection: " + transport + "/" + address);
        }

        SocketClientConnection clientConnection = null;
        if (transport == TransportType.TCP) {
            // currently CF does not support outbound TCP connection
            clientConnection = null;
        } else if (transport == TransportType.UDP) {
            // Each UDP client gets its own endpoint: the null address becomes host "*" and port 0
            // in the constructor, and the returned client is that endpoint's entry for the remote
            // address.
            CFrameworkUdpServerConnection local = new CFrameworkUdpServerConnection(null, _vcf);
            clientConnection = local.createConnection(address, listener);
        }
        return clientConnection;
    }

    @Override
    public ServerConnection createServerConnection(TransportType transport, InetSocketAddress address, ConnectivityListener listener) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer("Creating server connection: " + transport + "/" + address);
        }

        SocketServerConnection serverConnection = null;
        if (transport == TransportType.TCP) {
            // currently CF does not support TCP server connection
            serverConnection = null;
        } else if (transport == TransportType.UDP) {
            serverConnection = new CFrameworkUdpServerConnection(address, _vcf);
        }

        // The listener is attached only when both are non-null, so a TCP or other transport
        // returns null with nothing attached.
        if (serverConnection != null && listener != null) {
            serverConnection.setListener(listener);
        }
        return serverConnection;
    }
}

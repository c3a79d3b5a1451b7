/*
 * Creates a listening ServerConnection or an outgoing ClientConnection for a transport and
 * address. Agent and NioAgent implement it, and the client form can also take a local source
 * address.
 */
package com.ibm.network.agent.connectivity;

import com.ibm.utils.TransportType;

import java.io.IOException;
import java.net.InetSocketAddress;

public interface ConnectionFactory {
	ServerConnection createServerConnection(TransportType serverTransport, InetSocketAddress addr, ConnectivityListener listener)
	throws IOException;

	ClientConnection createClientConnection(TransportType clientTransport, InetSocketAddress address, InetSocketAddress sourceAddress,
			ConnectionListener listener) throws IOException;

}

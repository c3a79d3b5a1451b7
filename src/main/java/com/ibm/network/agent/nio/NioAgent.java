/*
 * Creates UDP or TCP connections over a pool of NioSelector instances, each running its own
 * selector thread. Each new connection goes to the selector with the fewest registered sockets at
 * that moment. The pool size is read from Configuration when the agent is built and does not
 * change afterwards.
 */
package com.ibm.network.agent.nio;

import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionFactory;
import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.ConnectivityListener;
import com.ibm.network.agent.connectivity.ServerConnection;
import com.ibm.utils.Configuration;
import com.ibm.utils.TransportType;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NioAgent implements ConnectionFactory{
	private final static String CLASS_NAME = NioAgent.class.getName();
	private final static Logger logger = Logger.getLogger(CLASS_NAME);

	/**
	 * The constructor replaces this with the configured count.
	 */
	private int _numSelectors = 8;
	private NioSelector [] _nioSelectors = null;

	public NioAgent() throws IOException {
		_numSelectors = Configuration.getInstance().getNumAgents();

		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, "Creating " + _numSelectors + " NIO Selectors");
		}

		_nioSelectors = new NioSelector[_numSelectors];
		for (int i = 0; i < _numSelectors; i++) {
			_nioSelectors[i] = new NioSelector();
		}
	}

	/**
	 * Picks the least-loaded selector by registered socket count, and ties go to the lowest index:
	 * loads 3, 1, 1 pick selector 1.
	 */
	private synchronized NioSelector getNextSelector() {
		int selectorToChoose = 0;
		int selectorLoad = _nioSelectors[0].getRegisteredSocketsNum();
		for (int i = 1; i < _numSelectors; i++) {
			if (_nioSelectors[i].getRegisteredSocketsNum() < selectorLoad) {
				selectorLoad = _nioSelectors[i].getRegisteredSocketsNum();
				selectorToChoose = i;
			}
		}
		NioSelector current = _nioSelectors[selectorToChoose];
		if (logger.isLoggable(Level.FINEST)) {
			StringBuffer sb = new StringBuffer("Using NioSelector number: ");
			sb.append(selectorToChoose);
			logger.log(Level.FINEST,sb.toString());
		}
		return current;
	}

	@Override
	public ServerConnection createServerConnection(TransportType transport,
			InetSocketAddress address, ConnectivityListener listener)
	{
		NioServerConnection serverConnection = null;
		
		// A null transport means UDP. Any transport other than UDP or TCP yields null.
		if(transport == TransportType.UDP || transport == null){
			serverConnection = new NioUdpServerConnection(getNextSelector(), address);
		}
		else if(transport == TransportType.TCP){
			serverConnection = new NioTcpServerConnection(getNextSelector(), address);
		}

		// The listener is set only when one is given.
		if (null != serverConnection && null != listener) { 
			serverConnection.setListener(listener);
		}
		return serverConnection;
	}

	@Override
	public ClientConnection createClientConnection(TransportType transport,
			InetSocketAddress address, InetSocketAddress localAddress, ConnectionListener listener)
	throws IOException
	{
		ClientConnection clientConnection = null;
		
		if(transport == TransportType.UDP || transport == null){
			// UDP clients are made by building a server connection from null and 0, then asking it
			// for a connection to address. localAddress is not used on this path.
			NioUdpServerConnection serverConnection = new NioUdpServerConnection(getNextSelector(), null, 0);
			clientConnection = serverConnection.createConnection(address, listener);
		}
		else if(transport == TransportType.TCP){
			// Only the TCP path passes localAddress.
			clientConnection = new NioTcpClientConnection(getNextSelector(), address, listener, localAddress);
		}

		return clientConnection;
	}
}

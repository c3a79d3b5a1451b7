/*
 * Chooses a ConnectionFactory implementation by class name from Configuration and forwards every
 * connection request to it, after starting the shared MessageHandler worker threads. Construction
 * must finish before any create call, because all three create methods delegate to the loaded
 * factory.
 */
package com.ibm.network.agent.connectivity;

import com.ibm.utils.Configuration;
import com.ibm.utils.TransportType;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Agent implements ConnectionFactory{  
	private static final Logger logger = Logger.getLogger(Agent.class.getName());
	private static String VERSION = "8.5.2.1.1";

	private ConnectionFactory _factory = null;

	/**
	 * Runs MessageHandler.init first, which replaces its static handler array, so each new Agent
	 * rebuilds the worker pool. A non-zero handler count from configuration overrides
	 * numWorkerThreads.
	 */
	public Agent(int numWorkerThreads)throws IOException {
		MessageHandler.init(numWorkerThreads);
		String cn = Configuration.getInstance().getSocketFactory();
		if (cn != null) {
			if (logger.isLoggable(Level.INFO)) {
				logger.info("socket factory " + cn + " version " + VERSION);
			}
			try {
				_factory = (ConnectionFactory) Class.forName(cn).newInstance();
			}   catch(Exception e) {
				// A failed load or cast is logged and printed, and _factory stays null.
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
				}
				e.printStackTrace();
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.finer ("Creating Agent.");
		}
	}

	/**
	 * Starts one worker thread unless configuration sets a count.
	 */
	public Agent() throws IOException {
		this(1);
	}

	/**
	 * Same as the four-argument form with a null local address.
	 */
	public ClientConnection createClientConnection(TransportType transport, InetSocketAddress address, ConnectionListener listener)
			throws IOException {
		return _factory.createClientConnection(transport, address, null, listener);
	}

	@Override
	public ClientConnection createClientConnection(TransportType serverTransport, InetSocketAddress address,
			InetSocketAddress localAddress, ConnectionListener listener) throws IOException {
		return _factory.createClientConnection(serverTransport, address, localAddress, listener);
	}

	@Override
	public ServerConnection createServerConnection(TransportType transport, InetSocketAddress address, ConnectivityListener listener)
			throws IOException {
		return _factory.createServerConnection(transport, address, listener);
	}
	
	public void init() {
		
	}
}

/*
 * Singleton that routes incoming connectivity checks to ICE sessions by user name, and pools
 * server connections by local address. A check for a user name with no registered session is
 * answered at once and buffered in WaitingConnections until setIceSession registers that name; the
 * batch is then handed over and dropped. Server connections are reference-counted
 * ConnectionsObjects. allocateServerConnection reuses one per address, and releaseServerConnection
 * removes it once its last reference is released. The session and waiting maps are guarded by the
 * instance monitor, while the server map relies on ConcurrentHashMap plus a lock on each
 * connection.
 */
package com.ibm.ice.impl;

import com.ibm.ice.connections.IceConnection;
import com.ibm.ice.connections.IceConnectivityCheckServerListener;
import com.ibm.ice.connections.IceDirectConnection;
import com.ibm.ice.pairs.WaitingConnectivityCheck;
import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectivityListener;
import com.ibm.utils.TransportType;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * this is a singleton object listening to all incoming connectivity checks
 * Identify to which stream this connectivity check belongs to
 */
public class ConnectionsEngine implements IceConnectivityCheckServerListener, ConnectivityListener{

	private static Logger fLogger = Logger.getLogger(ConnectionsEngine.class.getName());

	/**
	 * Keyed by the user name passed to setIceSession and looked up with the user name carried by
	 * each check.
	 */
	private HashMap<String, IceSessionImpl>			_allIceSessions	= new HashMap<String, IceSessionImpl>();

	/**
	 * Checks that arrived before their session registered, grouped per user name; an entry lives
	 * only until that name is registered.
	 */
	private HashMap<String, WaitingConnections> _waitingConnections = new HashMap<String, WaitingConnections>();

	/**
	 * Keyed by the address the server connection reports after it is created (see putIfAbsent in
	 * allocateServerConnection).
	 */
	private ConcurrentHashMap<InetSocketAddress, ConnectionsObject> _serverConnections = new ConcurrentHashMap<InetSocketAddress, ConnectionsObject>();

	private static ConnectionsEngine c_connectionsListener = new ConnectionsEngine();

	public static final ConnectionsEngine getInstance(){
		return c_connectionsListener;
	}

	/**
	 * Checks already buffered under this user name are delivered in one batch and the entry is
	 * removed, so each buffered check reaches the session once.
	 */
	public synchronized void setIceSession(IceSessionImpl iceSession, String userName){
		if (fLogger.isLoggable(Level.FINER)) { 
			fLogger.finer("IceSession = " + iceSession + " userName = " + userName);
		}
		_allIceSessions.put(userName, iceSession);
		
		//check if there are waiting connections
		WaitingConnections waitingConnections = _waitingConnections.get(userName);
		if(waitingConnections != null){
			iceSession.onWaitingConnections(waitingConnections.getWaitingConnectivityChecks());
			_waitingConnections.remove(userName);
		}
	}

	/**
	 * Wraps each new client connection and registers this engine as its listener, so checks
	 * arriving on it reach onConnectivityCheckRequest.
	 */
	public void connectionCreated(ClientConnection clientConnection) {
		if (fLogger.isLoggable(Level.FINER)) { 
			fLogger.finer("Client connection created = " + clientConnection);
		}
		IceDirectConnection iceConnection = new IceDirectConnection(clientConnection);
		iceConnection.setConnectivityCheckServerListener(this);
	}

	/**
	 * Example: two checks for user name "u" arrive before setIceSession(s, "u"). Each gets an
	 * immediate response and is stored with its priority, role flags and tie-breaker, and both are
	 * later passed to s together.
	 */
	public synchronized void onConnectivityCheckRequest(IceConnection iceConnection, int priority, boolean useCandidate, boolean isControlling, boolean isControlled, long tieBreaker, String userName){
		if (fLogger.isLoggable(Level.FINER)) {
			fLogger.finer("onConnectivityCheckRequest received in AllocationObject. Connection = " + iceConnection);
		}
		IceSessionImpl iceSession = _allIceSessions.get(userName);
		if(iceSession != null){
			if (fLogger.isLoggable(Level.FINER)) {
				fLogger.finer("Forward this message to IceSession = " + userName);
			}
			iceSession.onStrayConnectivityCheck(iceConnection, priority, useCandidate, isControlling, isControlled, tieBreaker);
		} else{
			iceConnection.sendConnectivityCheckResponse();
			if (fLogger.isLoggable(Level.FINER)) {
				fLogger.finer("Store connection as waiting connection. userName = " + userName);
			}
			WaitingConnections waitingConnections = _waitingConnections.get(userName);
			if(waitingConnections == null){
				waitingConnections = new WaitingConnections();
				_waitingConnections.put(userName, waitingConnections);
			}
			WaitingConnectivityCheck wconnection = new WaitingConnectivityCheck(iceConnection, priority, useCandidate, isControlling, isControlled, tieBreaker);
			waitingConnections.addWaitingConnection(wconnection);
		}
	}

	public void releaseServerConnection(InetSocketAddress serverAddress) {
		
		// Read before locking; the map is checked again under the connection's lock, because a
		// concurrent release may already have removed the entry.
		ConnectionsObject connection = _serverConnections.get(serverAddress);
		if (fLogger.isLoggable(Level.FINER)) { 
			fLogger.finer("releaseServerConnection for " + serverAddress + " " + (connection != null ? connection.hashCode() : "null"));
		}
		if (null != connection) {
			synchronized (connection) {
				if (null == _serverConnections.get(serverAddress)) {
					return;
				}
				// Only the release that drops the count to zero or below removes the map entry;
				// earlier releases leave it shared.
				if (connection.releaseConnection()) {
					_serverConnections.remove(serverAddress);
					if (fLogger.isLoggable(Level.FINER)) { 
						fLogger.finer("Remove ConnectionsObject for " + serverAddress);
					}
				}
			}

		}
		else {
			if (fLogger.isLoggable(Level.SEVERE)) {
				fLogger.severe("There is not reference to connection at address " + serverAddress);
			}
		}
	}
	
	/**
	 * allocate connection (if needed)
	 */
	public ConnectionsObject allocateServerConnection(InetSocketAddress serverAddress, TransportType transport) throws IOException {
		// Returns the existing connection as is, without changing its reference count, or creates
		// and publishes a new one. Returns null if the new connection has no server address.
		if (fLogger.isLoggable(Level.FINER)) {
			fLogger.finer("serverAddress = " +serverAddress );
		}
		ConnectionsObject connection = _serverConnections.get(serverAddress);
		if (null != connection) {
			synchronized (connection) {
				// On ConcurrentHashMap, contains checks values, so this detects that the
				// connection was released and removed after the unlocked get.
				if (!_serverConnections.contains(connection)) {
					connection = null;
					if (fLogger.isLoggable(Level.FINER)) {
						fLogger.finer("Connection released during this request serverAddress = " +serverAddress );
					}
				} else {
					return connection;
				}
			}
		}
		if (null == connection) {
			connection = new ConnectionsObject(serverAddress, transport);
			if (null == connection.getServerConnection().getServerAddress()) {
				return null;
			}
			if (fLogger.isLoggable(Level.FINER)) {
				fLogger.finer("Connection for serverAddress allocated= " +serverAddress );
			}
			// Two threads may create a connection for the same address at once. The loser releases
			// its own copy: its counter goes from 0 to -1, which is not above zero, so its server
			// connection is closed. It then returns the one stored in the map.
			if (_serverConnections.putIfAbsent(connection.getServerConnection().getServerAddress(), connection) != null) {
				//means both threads tried to allocate the connection. We need the ones stored in map
				connection.releaseConnection();
				connection = null;
				connection = _serverConnections.get(serverAddress);
				if (fLogger.isLoggable(Level.FINER)) {
					fLogger.finer("Reusing allocation for serverAddress = " +serverAddress );
				}
			}
		}
		return connection;
	}

	/**
	 * Adds one reference to the pooled connection for this address; if none is pooled, it only
	 * logs.
	 */
	public synchronized void addReferenceToConnection(InetSocketAddress serverAddress) {
		ConnectionsObject connection = _serverConnections.get(serverAddress);

		if (null == connection) {
			if (fLogger.isLoggable(Level.FINER)) { 
				fLogger.finer("Failed to find a ServerConnection = " + serverAddress );
			}
			return;
		}
		else {
			connection.addReference();
		}
		
	}

	/**
	 * Synchronized, like the other methods that touch _allIceSessions.
	 */
	public synchronized void removeIceSession(String authenticationInfo) {
		// Removes only the session entry; any waiting checks buffered under other names are left
		// alone.
		if (fLogger.isLoggable(Level.FINER)) { 
			fLogger.finer("removeIceSession = " + authenticationInfo);
		}
		_allIceSessions.remove(authenticationInfo);
	}
}

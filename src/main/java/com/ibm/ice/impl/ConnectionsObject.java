/*
 * Wraps one server connection on a local address and at most one TURN server connection built on
 * it, shared by all AllocationObjects that request it. The first request in the initiated state
 * creates the TURN connection, moves to in_progress and schedules this object. The scheduler's
 * executeWork call sends the Allocate. allocationCreated moves to succeeded and notifies every
 * queued requester. allocationFailed notifies them with a failure, drops the TURN connection and
 * returns to initiated, so a later request retries. Requests in succeeded or lite_mode are
 * answered at once, and a reference counter decides when releaseConnection closes everything.
 */
package com.ibm.ice.impl;

import com.ibm.ice.connections.TurnServerAllocationListener;
import com.ibm.ice.connections.TurnServerConnection;
import com.ibm.network.agent.connectivity.ServerConnection;
import com.ibm.utils.TransportType;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionsObject implements IceWorkTask, TurnServerAllocationListener {

	private static Logger fLogger = Logger.getLogger(ConnectionsObject.class.getName());

	enum State{
		lite_mode, //we are in lite mode => no connection to TURN server
		initiated,
		in_progress,
		succeeded;
	}

	ServerConnection _connection = null;
	TurnServerConnection _turnServer = null;

	/**
	 * Starts at 0. addReference increments it, releaseConnection decrements it, and the connection
	 * closes when the value is no longer above zero.
	 */
	private int	_referenceCounter = 0;

	/**
	 * Requesters waiting for the outcome of the current TURN attempt; emptied after each success
	 * or failure callback.
	 */
	private List<AllocationObject> _creators = new Vector<AllocationObject>(3);

	private State _turnConnectionState = State.initiated;
	/**
	 * Taken from the requester that started the current TURN attempt; later requesters do not
	 * change it.
	 */
	private boolean _isIpv6Allocation = false;

	public ConnectionsObject(InetSocketAddress address, TransportType transport) throws IOException{
		// The engine is passed as listener, so client connections accepted on this server
		// connection go to ConnectionsEngine.connectionCreated.
		_connection = ConnectionAgent.getInstance().createServerConnection(transport, address, ConnectionsEngine.getInstance());
		if (fLogger.isLoggable(Level.FINER)) {
			fLogger.finer(" New ConnectionsObject created = " + this);
		}


	}
	/**
	 * Null when no TURN connection exists, as before the first attempt or after a failure.
	 */
	public StringBuffer getTurnConnectionInfo() {
		if (null == _turnServer) {
			return null;
		}
		return _turnServer.getTurnConnectionInfo();
	}
	/**
	 * sets send buffer size
	 */
	public void setSendBufferSize(int size){
		if (fLogger.isLoggable(Level.FINE)) { 
			fLogger.fine("new send buffer size  for  = " + this);
		}
		_connection.setSendBufferSize(size);
	}

	/**
	 * sets receive buffer size
	 */
	public void setReceiveBufferSize(int size){
		if (fLogger.isLoggable(Level.FINE)) { 
			fLogger.fine("new receive buffer size  for  = " + this);
		}
		_connection.setReceitveBufferSize(size);
	}

	public void addReference() {
		// Not synchronized here; ConnectionsEngine.addReferenceToConnection calls it while holding
		// the engine's monitor.
		_referenceCounter++;	
		if (fLogger.isLoggable(Level.FINER)) { 
			fLogger.finer(this.toString() + " References number = " + _referenceCounter);
		}
	}

	/**
	 * 
	 * @return true if it was the last references, false otherwise
	 */
	public boolean releaseConnection() {
		
		// Example: with 2 references, the count becomes 1 and false is returned. With 1 reference,
		// it becomes 0, everything is closed and true is returned.
		_referenceCounter--;
		if (_referenceCounter>0) {

			if (fLogger.isLoggable(Level.FINER)) { 
				fLogger.finer(this.toString() + "This connection still has a reference. Release later. References number = " + _referenceCounter);
			}
			return false;
		}
		if (fLogger.isLoggable(Level.FINER)) { 
			fLogger.finer("Releasing... " + this.toString());
		}
		if (_turnServer != null) {
			// The TURN connection is closed before the server connection it runs on.
			_turnServer.close();
			_turnServer = null;
		}
		_connection.close();
		return true;
	}

	public TurnServerConnection getTurnConnection(){
		return _turnServer;
	}

	public ServerConnection getServerConnection(){
		return _connection;
	}

	public InetSocketAddress getReflexiveAddress(){
		// The reflexive and relay addresses come only from the TURN connection, so they are null
		// until one exists.
		if(_turnServer != null)
			return _turnServer.getReflexiveAddress();
		return null;
	}
	public InetSocketAddress getRelayAddress(){
		if(_turnServer != null)
			return _turnServer.getRelayAddress();
		return null;
	}


	public InetSocketAddress getAdditionalRelayAddress() {
		if(_turnServer != null)
			return _turnServer.getAdditionalRelayAddress();
		return null;
	}

	public synchronized void createTurnServerConnection(AllocationObject creator, IceWorkScheduler scheduler, InetSocketAddress turnServerAddress, TransportType turnServerTransport) {
		// Synchronized so that reading and changing the state is atomic with respect to
		// allocationCreated and allocationFailed; the pooled buffer is returned at the end.
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer(); 

		buff.append(" This Connections state is = ");
		buff.append(_turnConnectionState);
		creator.getMediaSession().addInfo(buff.toString());

		if (fLogger.isLoggable(Level.FINER)) { 
			fLogger.finer(this.toString() + " This Connections state is = " + _turnConnectionState);
		}

		switch (_turnConnectionState) {
		case lite_mode: {
			// Lite mode has no TURN server, so success is reported at once with this connection.
			creator.allocationDone(true, true, this);
			break;
		}
		case initiated:{
			_creators.add(creator);
			_isIpv6Allocation = creator.isIpv6Allocation();
			_turnServer = new TurnServerConnection(_connection, _isIpv6Allocation, this, turnServerAddress, turnServerTransport);

			buff.setLength(0);
			buff.append("New Connection to TURN server address = ");
			if (null!=getTurnConnection()) {
				buff.append(getTurnConnection().getTurnServerAddress());
				buff.append(" transport = ");
				buff.append(getTurnConnection().getTurnServerTransport());
			}
			else {
				buff.append(" null");
			}

			creator.getMediaSession().addInfo(buff.toString());

			// The state moves to in_progress before scheduling, so requests arriving meanwhile are
			// queued rather than starting a second TURN connection.
			_turnConnectionState = State.in_progress;
			scheduler.addAlocationWork(this);
			break;
		}
		case in_progress:{
			if (fLogger.isLoggable(Level.FINER)) { 
				fLogger.finer("Adding creator to the list = " + creator);
			}

			// Queued; this requester is notified when allocationCreated or allocationFailed runs.
			_creators.add(creator);
			break;
		}
		case succeeded:{
			buff.append(" TURN server address = ");
			if (null!=getTurnConnection()) {
				buff.append(getTurnConnection().getTurnServerAddress());
			}
			else {
				buff.append(" null ");
			}
			creator.getMediaSession().addInfo(buff.toString());
			// The allocation already exists, so this requester is told at once and not queued.
			creator.allocationDone(true, true, this);
			break;
		}
		}
		PoolsMgr.getInstance().returnStringBuffer(buff);
	}

	@Override
	public void executeWork() {
		// Run later by the work scheduler; it relies on _turnServer having been created in the
		// initiated branch.
		if (fLogger.isLoggable(Level.FINER)) {
			fLogger.finer("Send Allocate request for: " + this + " isIpv6Allocation() = " +isIpv6Allocation());
		}
		_turnServer.startAllocation();
		
	}

	@Override
	public synchronized void allocationCreated() {
		// The state is set before notifying, so requests made from inside a callback see succeeded
		// and are answered directly.
		_turnConnectionState = State.succeeded;
		for (AllocationObject creator : _creators) {
			creator.allocationDone(true, true, this);
		}
		_creators.clear();
	}

	@Override
	public synchronized void allocationFailed() {
		// Requesters are told to create local candidates only. The TURN connection is dropped and
		// the state reset, so the next request starts a new attempt.
		_turnConnectionState = State.initiated;
		for (AllocationObject creator : _creators) {
			creator.allocationDone(false, true, this);
		}
		_turnServer = null;
		_creators.clear();

	}

	@Override
	public String toString(){
		return hashCode() + " ServerConnection = " + _connection + " TURN connection = " + _turnServer;
	}
	public boolean isIpv6Allocation() {
		return _isIpv6Allocation;
	}

	/**
	 * Any later createTurnServerConnection call reports success without contacting a TURN server.
	 */
	protected synchronized void setLiteMode() {
		_turnConnectionState = State.lite_mode;
		
	}

	/**
	 * Asks the first waiting creator whether at least one UDP allocation exists
	 */
	public boolean getIsAtLeastOneUdpAllocation() {
		// Returns false when nothing is queued, which is the case outside an in-progress attempt.
		if (null != _creators
			&& ! _creators.isEmpty()) {
			AllocationObject creator = _creators.get(0);
			if (null != creator) {
				return creator.getIsAtLeastOneUdpAllocation();
			}
		}
		return false;
	}

}

/*
 * Represents one pending TURN allocation for a single component. The constructor records a
 * description in the media session and gets a shared UDP server connection for the interface
 * address and port from ConnectionsEngine. It then asks that connection to set up a TURN server
 * connection, and the connection reports back through allocationDone. allocationDone logs the
 * outcome, adds it to the session info and passes it to the CandidatesCreator. If no server
 * connection can be had, the constructor reports failure at once, and no local candidates are
 * created.
 */
package com.ibm.ice.impl;

import com.ibm.ice.candidates.CandidatesCreator;
import com.ibm.utils.TransportType;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * this object describe any pending allocation on TURN server
 */
public class AllocationObject {

	private static final Logger fLogger = Logger.getLogger(AllocationObject.class.getName());

	/**
	 * the connection used in this allocation
	 */
	private ConnectionsObject _connection = null;
	private int _componentId = -1;
	private CandidatesCreator _creator;
	private boolean _isIpv6Allocation;
	private MediaSessionImpl _mediaSession = null;

	/**
	 * Caches the description built on the first toString call, so later changes to the session are
	 * not reflected in it.
	 */
	StringBuffer	_myInfo = null;

	
	public AllocationObject(CandidatesCreator creator, InetAddress interfaceAddress, int componentId, int port, boolean ipv6, MediaSessionImpl session, boolean createAllocation, InetSocketAddress turnServerAddress, TransportType turnServerTransport){
		_creator = creator;
		_mediaSession = session;
		this._componentId = componentId;
		this._isIpv6Allocation = ipv6;
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer(); 
		buff.append(" New Allocation = ");
		buff.append(toString());
		buff.append(" ComponentID ");
		buff.append(componentId);
		buff.append(" Port ");
		buff.append(port);
		buff.append(" HostName = ");
		buff.append(interfaceAddress);
		buff.append(" turnServerAddress = ");
		buff.append(turnServerAddress);
		buff.append(" turnServerTransport = ");
		buff.append(turnServerTransport);
		session.addInfo(buff);
		if (fLogger.isLoggable(Level.FINER)) {
			fLogger.finer(buff.toString());
		}
		PoolsMgr.getInstance().returnStringBuffer(buff);

		InetSocketAddress address = new InetSocketAddress(interfaceAddress.getHostAddress(), port);
		
		try {
			// Returns the pooled connection already bound to this address or creates one. It may
			// return null, and an IOException also leaves _connection null.
			_connection = ConnectionsEngine.getInstance().allocateServerConnection(address, TransportType.UDP);
		} catch (IOException e1) {
			if (fLogger.isLoggable(Level.FINER)) {
				fLogger.finer("Got I/O Exception while allocating server connection: " + e1);
			}

	
		}

		if(_connection == null) {
			// Failure with createLocalCandidates false: the creator is still told, but no TURN
			// setup is attempted.
			allocationDone(false, false, null);
			return;
		}
		// The result can arrive inside this call (lite_mode or succeeded state) or later, from the
		// work scheduler once the TURN Allocate completes.
		_connection.createTurnServerConnection(this, _mediaSession.getIceSession().getWorkScheduler(), turnServerAddress, turnServerTransport);
	}
	
	public int getComponentId(){
		return _componentId;
	}

	/**
	 * created picks the success message, and createLocalCandidates picks between the two failure
	 * messages. The connection parameter only supplies TURN details for the text, while the
	 * creator is given the _connection field.
	 */
	public void allocationDone(boolean created, boolean createLocalCandidates, ConnectionsObject connection) {
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer(); 
		if(created){
			buff.append("allocationCreated on connection = ");
			buff.append(_connection);
			if (fLogger.isLoggable(Level.FINER)) {
				fLogger.finer(buff.toString());
			}
		} else{
			
			if(createLocalCandidates) {
				buff.append("allocationFailed. Only Local candidate will be created on connection = ");
				buff.append(_connection);
				buff.append( (connection != null ? connection.getTurnConnectionInfo() : " No TURN connection was created "));
				if (fLogger.isLoggable(Level.FINE)) {
					fLogger.fine(buff.toString());
				}
				
			} else{
				buff.append("allocationFailed on connection. no Local candidates be created on connection = ");
				buff.append(_connection);
				buff.append( (connection != null ? connection.getTurnConnectionInfo() : " No TURN connection was created "));
				if (fLogger.isLoggable(Level.FINE)) {
					fLogger.fine("allocationFailed on connection = " + _connection);
				}
			}
		}
		
		_mediaSession.addInfo(buff);
		PoolsMgr.getInstance().returnStringBuffer(buff);
		// The creator learns only createLocalCandidates, not created; ConnectionsObject passes
		// true for both on success.
		_creator.allocationDone(createLocalCandidates, _componentId, _connection, this);
	}

	public boolean isIpv6Allocation() {
		return _isIpv6Allocation;
	}

	public MediaSessionImpl getMediaSession() {
		return _mediaSession;
	}
	
	@Override
	public String toString(){
		if(_myInfo == null){
			_myInfo = new StringBuffer();
			_myInfo.append("Allocator = ");
			_myInfo.append(this);
			_myInfo.append("For MediaSession = ");
			if (_mediaSession != null) {
				_myInfo.append(_mediaSession.toString());
			} 
		}
		return _myInfo.toString();
	}

	/**
	 * Delegates to the shared creator, so every allocation from the same creator gives the same
	 * answer.
	 */
	public boolean getIsAtLeastOneUdpAllocation() {
		return _creator.getIsAtLeastOneUdpAllocation();
	}
}

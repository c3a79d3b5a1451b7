/*
 * Represents a relay candidate built on a host candidate. It takes the host's protocol, component
 * and adapter name, and counts a reference on its own connection. It answers server-connection and
 * obtained-address queries through the host.
 */
package com.ibm.ice.candidates;

import com.ibm.ice.api.CandidateType;
import com.ibm.ice.connections.TurnServerConnection;
import com.ibm.ice.impl.ConnectionsObject;
import com.ibm.network.agent.connectivity.ServerConnection;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The Class LocalRelayedCandidate.
 */
public class LocalRelayedCandidate extends LocalCandidate{
    
	LocalCandidate _baseCandidate = null;
	
	/**
	 * Hides the parent's connection field. The parent constructor used here leaves that field
	 * unset, so reference counting and TURN access go through this one.
	 */
	ConnectionsObject _connection = null;

	/**
	 * Creates a new relayed Local Candidate
	 *
	 * @param baseHostCandidate the host candidate which relays traffic from base address through the relay address
	 * @param relayAddress the relay address
	 * @param connection the connection
	 */
	public LocalRelayedCandidate(LocalCandidate baseHostCandidate, InetSocketAddress relayAddress,
			ConnectionsObject connection) {
		super(relayAddress, baseHostCandidate.getProtocol(), 
				baseHostCandidate.getComponentId(), 0l, 
				0, CandidateType.relay , baseHostCandidate.getAdapterName());
		_connection = connection;
		_connection.addReference();
		_baseCandidate = baseHostCandidate;
	}

	@Override
	public LocalCandidate getBase(){
		return this;
	}
	
	@Override
	public InetAddress getObtainedAddress(){
		// Returns the host's address so the priority calculation finds it in the interface list,
		// where the relay address would not appear.
		return _baseCandidate.getAddress().getAddress();
	}
	
	public TurnServerConnection getTurnConnection(){
		return _connection.getTurnConnection();
	}
	
	public LocalCandidate getBaseCandidate(){
		return _baseCandidate;
	}
	
	@Override
	public ServerConnection getServerConnection(){
		if (_baseCandidate != null){
			return _baseCandidate.getServerConnection();
		}
		return null;
	}
	
	@Override
	public String toString(){
		return super.toString() + " baseCandidate = " + _baseCandidate;
	}
        
    @Override
    public InetSocketAddress getRelatedAddress(){
	return _connection.getReflexiveAddress(); 
    }
}

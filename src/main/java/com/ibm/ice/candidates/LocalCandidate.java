package com.ibm.ice.candidates;

import com.ibm.ice.api.CandidateType;
import com.ibm.ice.impl.ConnectionsObject;
import com.ibm.network.agent.connectivity.ServerConnection;
import com.ibm.utils.TransportType;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The Class LocalCandidate.
 */
public class LocalCandidate extends Candidate {

    private ConnectionsObject _connection = null;
    private String _adapterName = null; 

    /**
     * Initiates the Local Candidate
     *
     * @param addr the address candidate to start with
     * @param protocol the protocol the candidate runs on
     * @param componentId the component id the candidate belongs to
     * @param priority the priority of the candidate
     * @param foundation the foundation of the candidate
     * @param candidateType the candidate's type
     * @param connection the initial socket of the candidate
     * @param adapterName the name of the adapter the candidate belongs to
     */
    public LocalCandidate(InetSocketAddress addr,
            TransportType protocol, int componentId, long priority,
            int foundation,  CandidateType candidateType,  ConnectionsObject connection, String adapterName) {
    	super();
        init(addr, protocol, componentId, priority, foundation, candidateType);
        _connection = connection;  
        _adapterName = adapterName;
        // Only this constructor sets a connection and registers a reference on it.
        // getServerConnection and addReferenceToConnections need the connection set.
        addReferenceToConnections();
           
    }

    public LocalCandidate(InetSocketAddress addr,
    		TransportType protocol, int componentId, long priority,
    		int foundation,  CandidateType candidateType, String adapterName) {
    	super();
        init(addr, protocol, componentId, priority, foundation, candidateType);
        // Here _connection stays null.
        _adapterName = adapterName;
    }
    
    
    public ServerConnection getServerConnection(){
        return _connection.getServerConnection();
    }
    
    
    /**
     * Adds a reference to the server connection this candidate uses
     */
	public void addReferenceToConnections() {
		_connection.addReference();
	}    

	/**
	 * Returns the candidate this candidate suppose to be bound to.
	 *
	 * @return the base
	 */
	public LocalCandidate getBase() {
		// A local candidate is its own base, so FoundationCalculator groups it by its own address.
		return this;
	}    
	
	@Override
	public String toString(){
		return super.toString() + " BaseAddress " + getBase().getAddress();
	}
   
	/**Returns the address obtained by the STUN server or peer.
	 * By default this is the same as the candidate address but may be different
	 * @return
	 */
	public InetAddress getObtainedAddress(){
		// PriorityCalculator looks up this address in the interface list to find the local
		// preference.
		return getAddress().getAddress();
	}
    
	/**
	 * Tests if local candidate can be paired with the given remote candidate
	 *
	 * @param remoteCandidate is the remote candidate
	 * @return true, if this local candidate can be paired with the given remote candidate
	 */
	public boolean canBePaired(Candidate remoteCandidate){
		boolean canBePaired = false;
		// Pairing requires the same component, the same IP family and the same protocol. Type and
		// priority are not considered.
		if (getComponentId() == remoteCandidate.getComponentId() && 
				isIpv4Address() == remoteCandidate.isIpv4Address() &&
				getProtocol() == remoteCandidate.getProtocol()) {
            canBePaired = true;
        }
		return canBePaired;
	}

	@Override
	public void toSDP(StringBuffer sdp) {

		// Produces "foundation component protocol priority ip port typ type ", followed by "raddr
		// ip rport port" only when a related address exists. A trailing space is left after the
		// type.
		sdp.append(getFoundation());
		sdp.append(" ");
		sdp.append(getComponentId());
		sdp.append(" ");
		sdp.append(getProtocol());
		sdp.append(" ");
		sdp.append(getPriority());
		sdp.append(" ");
		sdp.append(getAddress().getAddress().getHostAddress());
		sdp.append(" ");
		sdp.append(getAddress().getPort());
		sdp.append(" ");
		sdp.append("typ");
		sdp.append(" ");
		sdp.append(getCandidateType());
		sdp.append(" ");
		InetSocketAddress addr = getRelatedAddress();
		if (addr != null){
			sdp.append("raddr");
			sdp.append(" ");
			sdp.append(addr.getAddress().getHostAddress());
			sdp.append(" ");
			sdp.append("rport");
			sdp.append(" ");
			sdp.append(addr.getPort());
		}
	}

    
    public String getAdapterName(){
    	
    	return _adapterName;
    	
    }

}

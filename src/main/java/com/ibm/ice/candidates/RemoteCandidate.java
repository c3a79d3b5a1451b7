package com.ibm.ice.candidates;

import com.ibm.ice.api.CandidateType;
import com.ibm.utils.TransportType;

import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Class RemoteCandidate.
 */
public class RemoteCandidate extends Candidate {
    
	private static Logger _logger = Logger.getLogger(RemoteCandidate.class.getName());
	    
	private InetSocketAddress _relatedAddress;
	
	public RemoteCandidate(){
		super();
	}
    /**
     * Initiates the Remote Candidate.
     * 
     * @param address
     *            the address candidate to start with
     * @param protocol
     *            the protocol the candidate runs on
     * @param componentId
     *            the component id the candidate belongs to
     * @param priority
     *            the priority of the candidate
     * @param foundation
     *            the foundation of the candidate
     * @param candidateType
     *            the candidate's type
     * @param relatedAddress
     *            the related address of the candidate
     */
    public void init(InetSocketAddress address, TransportType protocol, 
    		int componentId, long priority, int foundation, CandidateType candidateType, InetSocketAddress relatedAddress) {
    	// The inherited six-argument init runs first, and then the related address is stored.
    	init(address, protocol, componentId, priority, foundation, candidateType);
        _relatedAddress = relatedAddress;        
    }
    
    @Override
	public void cleanCandidate() {
    	super.cleanCandidate();
		// The related address is cleared after the base fields are cleaned.
		_relatedAddress = null ;
	}
    
    
    @Override
    public boolean equals(Object obj) {
       if (obj == null) {
            return false;
        }
        if (!(obj instanceof RemoteCandidate)) {
            return false;
        }
        RemoteCandidate rm = (RemoteCandidate)obj;
        try{
       
        // Equality uses address, type, component and foundation. Priority, protocol and related
        // address are ignored.
        if (!this.getAddress().equals(rm.getAddress()) ||
            !this.getCandidateType().equals(rm.getCandidateType()) ||
            this.getComponentId() != rm.getComponentId() ||
            this.getFoundation() != rm.getFoundation()) {
            return false;
        }      
        return true;
       }catch(NullPointerException e){ // defensive programming to mute NULL pointer exceptions
    	   if(_logger.isLoggable(Level.INFO)) _logger.info("NPE in RemoteCandidate equals. Remote_1 = " + rm + " Remote_1 = " +  obj.toString());
    	   return false;
       }
    }
    
    @Override
    public int hashCode() {
    	// A null address or type contributes 0, so hashCode works on a cleaned candidate and uses
    	// the same fields as equals.
    	int hashCode = 0;
    	if(null != this.getAddress()) hashCode =  this.getAddress().hashCode();
    	if(null !=  this.getCandidateType()) hashCode ^= this.getCandidateType().hashCode();
        hashCode ^= this.getComponentId(); 
        hashCode ^= this.getFoundation();
        return hashCode;
    }

	@Override
	public InetSocketAddress getRelatedAddress() {
		return _relatedAddress;
	}

	/**
	 * Remote candidates write only component, ip and port, unlike the full line written by
	 * LocalCandidate.
	 */
	@Override
	public void toSDP(StringBuffer sdp) {
		// component-id ip port
		sdp.append(getComponentId());
		sdp.append(" ");
		sdp.append(getAddress().getAddress().getHostAddress());
		sdp.append(" ");
		sdp.append(getAddress().getPort());
		
	}
}

/*
 * Gives each local candidate a foundation number that it shares with every other candidate of the
 * same candidate type, base IP address and transport protocol. assignFoundation fills one reusable
 * lookup key from the candidate and looks for an equal FoundationObject in the map. If there is
 * none, it stores a new one carrying the next index from the counter. Either way it writes the
 * index back into the candidate. Indices start at 1 and grow by one for each new combination.
 */
package com.ibm.ice.candidates;

import com.ibm.ice.api.CandidateType;
import com.ibm.utils.TransportType;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Class FoundationCalculator.
 */
public class FoundationCalculator {

    private static final Logger fLogger = Logger.getLogger(FoundationCalculator.class.getName());

	/**
	 * Maps each key to itself, so a lookup with an equal but different key object returns the
	 * stored entry together with its index.
	 */
	private HashMap<FoundationObject,FoundationObject> _foundationsMap = new HashMap<FoundationObject,FoundationObject>();
	private int _foundationIndex = 0;
    
	 /**
 	 * This method calculates next Foundation index.
 	 *
 	 * @return the next foundation index
 	 */
 	public synchronized int getNextFoundationIndex(){
		 _foundationIndex++;
		 return _foundationIndex;
	}
    
	/**
	 * Equality and hashing use only type, base address and protocol, never the index, so a lookup
	 * key with no index can match a stored entry.
	 */
	public static class FoundationObject{
		CandidateType _type;
		InetAddress _baseAddr;
		TransportType _protocol;
		int _foundationIndex;
		FoundationObject(LocalCandidate candidate, int foundationIndex){
			setLocalCandidate(candidate);
		    _foundationIndex = foundationIndex;
		    if(fLogger.isLoggable(Level.FINEST)) fLogger.finest(this.toString());
		}
		
		FoundationObject(){
			
		}
		
		public int getFoundationIndex(){
			return _foundationIndex;
		}
		
		void setLocalCandidate(LocalCandidate candidate){
		    _type = candidate.getCandidateType();
		    _baseAddr = candidate.getBase().getAddress().getAddress();
		    _protocol = candidate.getProtocol();
		}
		
		@Override
		public String toString() {
			StringBuffer buff = new StringBuffer();
			buff.append("Type = ").append(_type);
			buff.append(" BaseAddress = ").append(_baseAddr);
			buff.append(" Protocol = ").append(_protocol);
			buff.append(" FoundationIndex = ").append(_foundationIndex);
			return buff.toString();
		}

		@Override
		public boolean equals(Object o) {
			if(!(o instanceof FoundationObject)) return false;
			
			FoundationObject fo = (FoundationObject) o;
			if(_type == fo._type
				&& _baseAddr.equals(fo._baseAddr)
				&& _protocol.equals(fo._protocol))
				return true;
			return false;
		}

		@Override
		public int hashCode() {
			return (_type.hashCode()) ^
			(_baseAddr.hashCode()) ^
			(_protocol.hashCode());
		}
	}    

    /**
     * Reusable key for map lookups; candidates sharing type, base address and
     * protocol get the same foundation.
     */
    private FoundationObject _foundationLookupObj = new FoundationObject();
    public void assignFoundation(LocalCandidate candidate){
    	_foundationLookupObj.setLocalCandidate(candidate);
    	FoundationObject foundationObject = _foundationsMap.get(_foundationLookupObj);
    	if(foundationObject == null){
    		// Example: a host candidate and a srflx candidate on one base address and protocol
    		// differ by type, so they get 1 and 2. A second host candidate on that base reuses 1.
    		foundationObject = new FoundationObject(candidate , getNextFoundationIndex());
    		_foundationsMap.put(foundationObject, foundationObject);
    	}
    	candidate.setFoundation(foundationObject.getFoundationIndex());
    }
    
    
}

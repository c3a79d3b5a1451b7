/*
 * Runs the connectivity-check side of a media session when the local agent is in ICE Lite mode, so
 * no checks are ever sent from here. When the peer is also Lite or has no ICE, setRemoteCandidates
 * leads straight into createPairs, which pairs and nominates every compatible local/remote
 * combination. When the peer is Full, pairs are built only from incoming checks in
 * onStrayConnectivityCheck, then stored through addValidPair and nominated. The callbacks that
 * belong to sending checks or handling their responses throw IllegalStateException.
 */
package com.ibm.ice.pairs;

import com.ibm.ice.api.CandidateType;
import com.ibm.ice.api.ICandidate;
import com.ibm.ice.api.IceSupportMode;
import com.ibm.ice.candidates.Candidate;
import com.ibm.ice.candidates.LocalCandidate;
import com.ibm.ice.connections.IceConnection;
import com.ibm.ice.impl.MediaSessionImpl;
import com.ibm.ice.impl.PoolsMgr;
import com.ibm.utils.TransportType;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used when the local IceSession is in Lite mode.
 */
public class ConnectivityCheckEngineLite extends ConnectivityCheckEngine{
	
	private static Logger _logger = Logger.getLogger(ConnectivityCheckEngineLite.class.getName());

	public ConnectivityCheckEngineLite(MediaSessionImpl session){
		super(session);
	}
	
	/**
	 * Stores the remote candidates; when the peer is lite or does not support ICE, pairs are created right away.
	 */
	@Override
	public synchronized void setRemoteCandidates(
			List<ICandidate> remoteCandidates){
		// The list reference is kept for later lookups by createPairs and
		// onStrayConnectivityCheck, so it must be set before either runs.
		_remoteCandidatesList = remoteCandidates;    
		if (_mediaSession.getRemoteIceSupportType() == IceSupportMode.Lite || 
				_mediaSession.getRemoteIceSupportType() == IceSupportMode.NoIce){
			processBothLite();
		}
	}
	
	/**
	 * With a NoIce peer the session is concluded at once through concludeNonIceMS; with any other
	 * peer the method only logs, since a Lite agent waits for the peer's checks.
	 */
	@Override
	public synchronized void startIceChecking(){
		if (_logger.isLoggable(Level.FINE)){
			StringBuffer buff = new StringBuffer();
			buff.append("startIceChecking for = ");
			buff.append(_mediaSession);
			_logger.fine(buff.toString());
		}
		if (_mediaSession.getRemoteIceSupportType() == IceSupportMode.NoIce){
			concludeNonIceMS();
		}
		else{
			if (_logger.isLoggable(Level.FINE)){
				StringBuffer buff = new StringBuffer();
				buff.append(" LITE mode - do nothing ");
				_logger.fine(buff.toString());
			}
		}
	}
	

	/**
	 * Lite mode does not start any checks.  When both sides are lite the pairs are created directly.
	 */
	private void processBothLite(){
		if (_logger.isLoggable(Level.FINE)){
			_logger.fine("LiteMode - No Connectivity will be sent " + _mediaSession);
		}
		createPairs();
	}
	

	
	/**
	 * Not synchronized. For each received candidate, every valid pair whose local candidate
	 * address equals that candidate's address is nominated, so two received candidates with the
	 * same address nominate the same pair twice.
	 */
	@Override
	public void setReceivedSelectedCandidates(
			List<ICandidate> remoteSelectedCandidates){

		for (ICandidate candidate: remoteSelectedCandidates){
			if (_logger.isLoggable(Level.FINE)){
				_logger.fine("Looking for pair with local candidate" + candidate);
			}
			for (Pair p: _validList){
				if (_logger.isLoggable(Level.FINE)){
					_logger.fine("Checking pair" + p.toString());
				}
				// Objects.equals keeps a null address on either side from throwing; two null
				// addresses count as a match.
				if (Objects.equals(p.getLocalCandidate().getAddress(), candidate.getAddress())){
	    			newNominatedValidPair(p);
				}
			}
		}
	}

	/**
	 * A Full peer returns early because its pairs come from its own nominating checks in
	 * onStrayConnectivityCheck. Otherwise each remote candidate is tried against each local one:
	 * with 2 local and 3 remote candidates, up to 6 pairs are created, each nominated as soon as
	 * it is added.
	 */
	@Override
	public synchronized void createPairs(){
		
		// The buffer is filled before the level check, so this text is built even when FINER
		// logging is off.
		StringBuffer buff = new StringBuffer();
		buff.append("MediaSession = ");
		buff.append(_mediaSession);
		buff.append(" ");
		if (_mediaSession.getRemoteIceSupportType() == IceSupportMode.Full){
			if (_logger.isLoggable(Level.FINER)){
				buff.append("MeidaSession Peer is Full. Waiting for nomination to create paris");
				_logger.finer(buff.toString());
			}
			return;
		}
	
		if (_logger.isLoggable(Level.FINER)){
			buff.append("Both sides are lite. Creating pairs");
			_logger.finer(buff.toString());
		}
		//pair every local candidate with every remote candidate it can be paired with
		List<LocalCandidate> localCandidates = _mediaSession.getLocalCandidateList();
		
		Pair validPair = null;
		for (ICandidate remoteCandidate : _remoteCandidatesList){
			for (LocalCandidate fCandidate : localCandidates){
				{
					// The cast assumes every remote candidate in the list is a Candidate; any
					// other ICandidate implementation throws ClassCastException here.
					if (fCandidate.canBePaired((Candidate)remoteCandidate)){
						validPair = addImmediateVadidPair(fCandidate, remoteCandidate);
						newNominatedValidPair(validPair);
					}
				}
			}
		}
		if (_logger.isLoggable(Level.FINER)){
			_logger.finer("Pairs After Sort");
		}
		printPairs(_allPairsList, "All pairs");

	}

	

	/**
	 * Once the check list is Closed the check is dropped with no response. Otherwise a response is
	 * always sent, but a pair is built only when the local agent is controlled and the peer set
	 * useCandidate.
	 */
	@Override
	public synchronized void onStrayConnectivityCheck(IceConnection iceConnection,
			int priority, boolean useCandidate, boolean isControlling,
			boolean isControlled, long tieBreaker){
		if (_state == CheckListState.Closed){
			if (_logger.isLoggable(Level.FINER)){
    			_logger.finer("MediaSession was already closed = " + _mediaSession);
			}
			return;
		}
		if (_logger.isLoggable(Level.FINER)){
			_logger.finer("Received a Stray connectivity check from: " + iceConnection + " MediaSession = " + _mediaSession);    		
		}
		iceConnection.sendConnectivityCheckResponse();

		if (!_mediaSession.isControlling() && useCandidate){
			if (_logger.isLoggable(Level.FINER)){
				_logger.finer("Controlled  && useCandidate == true - try to create valid pair.");
			}
			Pair vPair = null;
			 
			//if the local agent is controlled and the remote agent has nominated a candidate then there must be a 
			//local candidate that corresponds to the remote nominated candidate.
			for (LocalCandidate lcandidate: _mediaSession.getLocalCandidateList()){
				// Every local candidate bound to the address the check arrived on gets its own
				// pair, so two local candidates with that address produce two nominated pairs.
				if (lcandidate.getAddress().equals(iceConnection.getLocalAddress())){
					//create a new Valid Pair
					if (_logger.isLoggable(Level.FINER)){
						_logger.finer("creating new valid Pair");
					}
					//find the matching remote candidate, or create one if none is known.

					ICandidate remoteCandidate = null;
					for (ICandidate rCandidate: _remoteCandidatesList){
						if (_logger.isLoggable(Level.FINER)){
							_logger.finer("Compare with Remote Candidate =  " + rCandidate);
						}
						// The remote candidate is matched on the check's source address alone; the
						// first match wins.
						if (rCandidate.getAddress().equals(iceConnection.getRemoteAddress())){
							remoteCandidate = rCandidate;
							break;
						}
					}
					if (remoteCandidate == null){
						// With no known remote candidate at that address, one is made from the
						// pool as a UDP host candidate, taking the priority from the incoming
						// check.
						remoteCandidate = PoolsMgr.getInstance().getNewRemoteCandidate();
						if (_logger.isLoggable(Level.FINE)){
							_logger.fine("Create new remote candidate for " + iceConnection);
						}
						((Candidate)remoteCandidate).init(iceConnection.getRemoteAddress(), TransportType.UDP, lcandidate.getComponentId(), priority, -1, CandidateType.host);
					}
					vPair = PoolsMgr.getInstance().getNewPair();
					// The -1 values leave foundation-related fields unset, since this pair never
					// goes through the frozen/waiting check flow.
					vPair.init(_mediaSession, lcandidate.getComponentId(), -1L, -1L, iceConnection, this, -1, lcandidate, (Candidate)remoteCandidate);
					//set the user name and passwords on the connection
					iceConnection.setUserNameAndPassword(_mediaSession.getIceSession().getLocalAuthenticationInfo(), _mediaSession.getIceSession().getRemotePassword());

					if (_logger.isLoggable(Level.FINER)){
						_logger.finer("ConnectivityCheckEngineLite: onStrayConnectivityCheck()");
					}
					vPair.setListenersOnConnection();

	    			// The pair is marked valid and put in the valid list before nomination, so
	    			// newNominatedValidPair sees it as an existing valid pair.
	    			vPair.setIsValid(true);

    				addValidPair(vPair);

	    			newNominatedValidPair(vPair);
				}
			}
			
		}
		else{
			if (_logger.isLoggable(Level.FINER)){
				_logger.finer("Received Connectivity Check - without nomination.");
			}
		}
		
	}


	
	/**
	 * Not synchronized. The component counter is updated before the duplicate test, but a pair
	 * already in the list shares its component with itself, so re-adding never counts twice.
	 * Example: with only component 1 pairs valid, a component 2 pair raises _validComponentPairs
	 * by one; another component 1 pair leaves it unchanged.
	 */
	@Override
	public void addValidPair(Pair pair){
		if (_logger.isLoggable(Level.FINER)){
			_logger.finer("Adding Valid Pair to the list.");
		}
		boolean foundSameComponentId = false;
		//only if a different component has valid pair - add to valid component pairs
		for (Pair vPair : _validList) {
			if (vPair.getComponentId() == pair.getComponentId()){
				foundSameComponentId = true;
				break;
			}
		}
		if (foundSameComponentId == false){
			_validComponentPairs++;
			if (_logger.isLoggable(Level.FINER)){
				_logger.finer("Number of validComponentPairs = " + _validComponentPairs);
			}
		}
		// indexOf compares with equals, so a pair equal to one already present is not added again.
		if (_validList.indexOf(pair) != -1){
			if (_logger.isLoggable(Level.FINER)){
				_logger.finer("Pair already in Valid Pair list");
			}
			return;
		}
		else{
			_validList.add(pair);

		}
	}
	/**
	 * Only logs at SEVERE and does not throw, unlike the other check callbacks below.
	 */
	@Override
	public synchronized void onConnectivityCheck(Pair pair, int priority,
			boolean useCandidate, boolean isControlling, boolean isControlled,
			long tieBreaker){
		//cannot happen
		if (_logger.isLoggable(Level.SEVERE)){
			_logger.severe("Error. In LITE should not get here." + pair);
		}

	}
	
	@Override
	public void unfreezeFoundation(long pairFoundation, Pair.PairState state){
		if (_logger.isLoggable(Level.FINE)){
			_logger.fine("Lite mode is not executing unfreeze foundation");
		}
	}
	/**
	 * Lite mode never sends checks, so a failure report means the engine was driven wrongly; the
	 * exception reaches the caller.
	 */
	@Override
	public synchronized void onConnectivityCheckFailed(Pair pair) {
		if (_logger.isLoggable(Level.SEVERE)){
			_logger.severe("Lite mode is not sending Connectivity Check");
		}
		throw new IllegalStateException("Lite mode is not sending Connectivity Check");
	}
	@Override
	public synchronized void onConnectivityCheckSucceded(Pair pair, InetSocketAddress mappedAddress){
		if (_logger.isLoggable(Level.SEVERE)){
			_logger.severe("Lite mode is not receiving Connectivity Check responses");
		}
		throw new IllegalStateException("Lite mode is not receiving Connectivity Check responses");
	}
	
	@Override
	public synchronized void onConnectivityCheckRoleConflict(Pair pair) {
		if (_logger.isLoggable(Level.SEVERE)){
			_logger.severe("Lite mode is not receiving Connectivity Check requests");
		}
		throw new IllegalStateException("Lite mode is not receiving Connectivity Check requests");
	}
	/**
	 * Lite mode runs no scheduled check work, so any call here throws.
	 */
	public void executeWork(){
		if (_logger.isLoggable(Level.SEVERE)){
			_logger.severe("Lite mode is not executing any Connectivity Checks");
		}
		throw new IllegalStateException("Lite mode is not executing any Connectivity Checks");
	}
	
}

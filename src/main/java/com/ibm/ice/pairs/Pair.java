package com.ibm.ice.pairs;

import com.ibm.ice.api.CandidateType;
import com.ibm.ice.candidates.Candidate;
import com.ibm.ice.candidates.LocalCandidate;
import com.ibm.ice.candidates.LocalRelayedCandidate;
import com.ibm.ice.candidates.PriorityCalculator;
import com.ibm.ice.connections.IceConnection;
import com.ibm.ice.connections.IceConnectionDataListener;
import com.ibm.ice.connections.IceConnectivityCheckClientListener;
import com.ibm.ice.connections.IceConnectivityCheckServerListener;
import com.ibm.ice.connections.IceDirectConnection;
import com.ibm.ice.connections.IceRelayedConnection;
import com.ibm.ice.impl.MediaSessionImpl;
import com.ibm.ice.impl.PoolsMgr;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Pair implements TriggeredPair, IceConnectivityCheckServerListener, IceConnectivityCheckClientListener,
        IceConnectionDataListener {

    /**
     * frozen is the initial and post-clean state. sendConnectivityCheck moves to in_progress, or
     * to failed when the connection is inactive.
     */
    public static enum PairState {
        waiting, in_progress, succeeded, failed, frozen
    };

    private static final Logger _logger = Logger.getLogger(Pair.class.getName());

    /**
     * One tie-breaker per JVM, taken from the clock at class load. Every pair and session in the
     * process sends the same value in its checks.
     */
    public static final long s_tieBreaker = System.currentTimeMillis();

    // initially false
    private boolean _isNominated = false;
    
    //local and remote candidate
    private LocalCandidate _localCandidate;
    private Candidate _remoteCandidate;

    //pair state - see enum
    private PairState _state = PairState.frozen;
    
    //nominate the pair on the next connectivity check request
    private boolean _nominatePair = false; //false by default
    
    //the priority for the pair
    private long _pairPriority = 0;
    
    //the pair foundation
    private long _pairFoundation = 0;

    //needed if we need to connect TURN local to remote match internet type of the local
    IceConnection _iceConnection = null;
    
    // the owning media session
    MediaSessionImpl _session = null;

    //connectivity check engine
    private ConnectivityCheckEngine _iceEngine = null;

    //nominate when success response arrive - set by the controlled
    private boolean _nominateWhenResponseArrive = false;
    
    private int _priorityForConnectivityCheck;
    
    //this variable is set to false when the pair is removed from the checklist
    private boolean _isValid = false;

    //cached description of this pair, without the state
    private String _myInfo = null;
    
    // set when the pair was cleaned and may be reused
    private boolean _reused = false;
    
    public Pair() {
    }

    /**
     * Init the pair - used by the Pool
     * @param session
     * @param local
     * @param remote
     * @param isControlling
     * @param iceEngine
     * @param connection - an existing connection to use, or null
     */
    public void init(MediaSessionImpl session, LocalCandidate local, Candidate remote, boolean isControlling,
            ConnectivityCheckEngine iceEngine, IceConnection connection) {
        // reset reused flag
        _reused = false;
        //if the local candidate is srflx - use the base otherwise use the local
        if (local.getCandidateType() == CandidateType.srflx) {
            // For a server-reflexive candidate, checks go out from its base. The pair stores the
            // base, and the foundation, priority and component id are computed from it.
            _localCandidate = local.getBase();
        } else {
            _localCandidate = local;
        }

        // set the engine and the session
        _iceEngine = iceEngine;
        _session = session;
        
        //set the remote candidate in the pair
        _remoteCandidate = remote;

        //calculate the pair foundation
        _pairFoundation = calculatePairFoundation(_localCandidate, _remoteCandidate);
        //calculate the pair priority
        calculatePairPriority();

        // The PRIORITY attribute sent in the Binding Request is the priority of a prflx candidate
        // derived from the local address and the local interfaces
        _priorityForConnectivityCheck = PriorityCalculator.getInstance().calculatePriority(CandidateType.prflx,
                _localCandidate.getObtainedAddress(), session.getNetorkInterfaces(),
                getComponentId());

        if (connection != null) {
            if (_logger.isLoggable(Level.FINER)) {
                StringBuffer buff =PoolsMgr.getInstance().getNewStringBuffer();
                buff.append("Using existing connection. Connection = ");
                buff.append(connection);
                buff.append(" Pair = ");
                buff.append(toString());
                _logger.finer("New pair created. " + buff.toString());
                PoolsMgr.getInstance().returnStringBuffer(buff);
            }

            // A supplied connection is adopted and takes this pair's listeners. With no
            // connection, one is built lazily by getIceConnection on first use.
            _iceConnection = connection;
            setListenersOnConnection();
        }

        if (_logger.isLoggable(Level.FINER)) {
            StringBuffer buff =PoolsMgr.getInstance().getNewStringBuffer();
            buff.append(toString());
            buff.append("\n PairPriority = ");
            buff.append(_pairPriority);
            buff.append(" PairFoundation = ");
            buff.append(_pairFoundation);
            buff.append("\n LocalCandidate = ");
            buff.append(_localCandidate.toString());
            buff.append("\n RemoteCandidate = ");
            buff.append(_remoteCandidate.toString());
            _logger.finer("New pair created. " + buff.toString());
            PoolsMgr.getInstance().returnStringBuffer(buff);
        }
    }
    
    /**
     * Unlike the other init, this one takes precomputed priority, foundation and check priority,
     * and does not substitute an srflx base. It marks the pair valid immediately, and the remote
     * candidate may be null.
     */
    public void init(MediaSessionImpl mediaSession, int componentId, long pairPriority, long pairFoundation,
            IceConnection connection, ConnectivityCheckEngine connectivityEngine, int priorityForConnectivityCheck,
            LocalCandidate localCandidate, Candidate remoteCandidate) {
        _reused = false;
        this._session = mediaSession;
        this._localCandidate = localCandidate;
        this._pairPriority = pairPriority;
        this._pairFoundation = pairFoundation;
        if (connection != null) {
            this._iceConnection = connection;
            setListenersOnConnection();
        }
        this._priorityForConnectivityCheck = priorityForConnectivityCheck;
        this._iceEngine = connectivityEngine;
        this._remoteCandidate = remoteCandidate;
        this._isValid = true;
        
        if (_logger.isLoggable(Level.FINER)) {
            StringBuffer buff =PoolsMgr.getInstance().getNewStringBuffer();
            buff.append(toString());
            buff.append("\n PairPriority = ");
            buff.append(_pairPriority);
            buff.append(" PairFoundation = ");
            buff.append(_pairFoundation);
            buff.append("\n LocalCandidate = ");
            buff.append(_localCandidate.toString());
            buff.append("\n RemoteCandidate = ");
            if (_remoteCandidate != null) {
                buff.append(_remoteCandidate.toString());
            } else {
                buff.append("\n not set ");
            }
            
            _logger.finer("New pair created. " + buff.toString());
            PoolsMgr.getInstance().returnStringBuffer(buff);
        }
    }

    /**
     * Cleans all the connections and the other open resources from the pair
     */
    public void cleanPair() {
        if (_logger.isLoggable(Level.FINE)) {
            _logger.fine("Cleaning the pair = " + toString());
        }
        
        // The listeners are detached before the reference is dropped, so the connection stops
        // calling back into this pooled object.
        if (_iceConnection != null) {
            _iceConnection.stopConnectivtyCheck();
            _iceConnection.setConnectivityCheckClientListener(null);
            _iceConnection.setConnectivityCheckServerListener(null);
            _iceConnection.setDataListener(null);
            _iceConnection = null;
        }
        
        _isNominated = false;
        _nominatePair = false;

        // After this, onData sees a null local candidate and skips delivery. getComponentId and
        // getIceConnection would throw until init runs again.
        _localCandidate = null;
        _remoteCandidate = null;

        _state = PairState.frozen;

        // Foundation and priority are reset to 0 so a pooled pair carries no ordering or unfreeze
        // grouping into its next init.
        _pairPriority = 0;
        _pairFoundation = 0;
        _session = null;

        _iceEngine = null;

        _nominateWhenResponseArrive = false;
        _isValid = false;

        // Once _reused is set, the connectivity-check callbacks return early. Responses that
        // arrive after cleaning then cannot reach the engine through a pair that no longer has a
        // session or engine.
        _reused = true;
        _iceEngine = null;
    }

    public void setIsNominated(boolean isNominated){
    	_isNominated = isNominated;
    	if (_logger.isLoggable(Level.FINER)) {
            _logger.finer("This pair is nominated = " + toString());
        }
    }
    
    /**
     * @return true if the pair is nominated, false otherwise
     */
    public boolean isNominated() {
        return _isNominated;
    }
    
    /**
     * Calculate the pair foundation from the local and remote candidate foundations
     * @param localCandidate - the local candidate
     * @param remoteCandidate - the remote candidate
     * @return the local foundation in the upper 32 bits combined with the remote foundation
     */
    public static long calculatePairFoundation(Candidate localCandidate, Candidate remoteCandidate) {
        // get the local part
        long pairFounfation = (long)localCandidate.getFoundation() ;
        // Shifting the local foundation into the upper 32 bits keeps the two halves apart only
        // while each foundation fits in 32 bits. Local 3, remote 7 gives 0x0000000300000007.
        pairFounfation <<= 32;
        // If getFoundation returns a negative int, it is sign-extended before the OR and fills the
        // upper 32 bits with ones, overwriting the local half.
        pairFounfation |= remoteCandidate.getFoundation();

        return pairFounfation;
    }

    /**
     * @return if the pair is valid and can be used
     */
    public boolean isValid() {
        return _isValid;
    }

    /**
     * set the validity flag for the pair
     * @param valid - if the pair is valid
     */
    public void setIsValid(boolean valid) {
        _isValid = valid;
    }

    /**
     * Calculate the pair priority for the current pair
     */
    public void calculatePairPriority() {
        _pairPriority = calculatePairPriority(_localCandidate, _remoteCandidate, _session.isControlling());
    }

    /**
     * Calculates the pair priority given a local candidate and a remote candidate ans the controlling flag
     * @param localCandidate - the local candidate
     * @param remoteCandidate - the remote candidate
     * @param isControlling - the controlling flag
     * @return - the pair priority considering the controlling flag and the candidates
     */
    public static long calculatePairPriority(Candidate localCandidate, Candidate remoteCandidate, boolean isControlling) {
            // g is the controlling agent's candidate priority and d is the controlled agent's.
            // Both agents then compute the same value for the same pair, whichever side they are
            // on.
            long g_priority;
            long d_priority;

            if(isControlling){
                g_priority = localCandidate.getPriority();
                d_priority = remoteCandidate.getPriority();
            }else{
                g_priority = remoteCandidate.getPriority();
                d_priority = localCandidate.getPriority();
            }

            long priority;

            //priority = 2^32 * min(g, d) + 2 * max(g, d) + (g >= d ? 1 : 0)
            if(g_priority < d_priority){
                // The smaller priority goes in the upper 32 bits, so it dominates the ordering.
                // With g=10 and d=20 this gives 10<<32 + 40.
                priority = g_priority << 32;
                priority += 2*d_priority;
            }else{ //g_priority >= d_priority
                priority = d_priority << 32;
                priority += 2*g_priority;
                // The extra 1 breaks ties in favour of the controlling side. With g=d=5 this gives
                // 5<<32 + 11.
                priority += 1;
            }

            return priority;
    }
    
    /**
     * Sends data on the specified pair
     * @param data - the data to be send
     */
    public void sendData(ByteBuffer data) {
        //creates the connection if not created yet
        getIceConnection().send(data);
    }

    /**
     * Returns the pair as a string
     */
    @Override
    public String toString() {
        // The prefix is cached on first use and never reset. It keeps the hash code and session of
        // the first call, even after cleanPair and a later init reuse this object. Only the state
        // suffix stays current.
        if (_myInfo == null) {            
            StringBuffer buff = new StringBuffer(200);
            buff.append("Pair: ");
            buff.append(hashCode());
            buff.append(" MS: ");
            buff.append((_session != null) ? _session.toString() : "NULL");
            buff.append(" State: ");
            _myInfo = buff.toString();
        }
        // The state is appended on every call, so log lines show the live state.
        return _myInfo.toString() + _state;
    }

    @Override
    public boolean equals(Object o){
        if ((o != null) && (o instanceof Pair)) {
            Pair other = (Pair)o;
            // Equality compares the candidates by identity, not with equals. Two pairs match only
            // if they hold the very same candidate objects.
            if ((getLocalCandidate() == other.getLocalCandidate()) && 
                (getRemoteCandidate() == other.getRemoteCandidate())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calculates the hashcode from the local and remote candidates
     */
    @Override
    public int hashCode() {
        // Null candidates hash as 0, so a cleaned pair has hash code 0. Because the hash depends
        // on mutable fields, a pair's bucket changes when it is cleaned or reinitialised while
        // stored in a hash collection.
        int localCandidateHashCode = 0;
        if (null != getLocalCandidate()) {
            localCandidateHashCode = getLocalCandidate().hashCode();
        }
        int remoteCandidateHashCode = 0;
        if (null != getRemoteCandidate()) {
            remoteCandidateHashCode = getRemoteCandidate().hashCode();
        }
        return localCandidateHashCode ^ remoteCandidateHashCode;
    }
    
    public long getPriority() {
        return _pairPriority;
    }

    public long getPairFoundation() {
        return _pairFoundation;
    }

    public LocalCandidate getLocalCandidate() {
        return _localCandidate;
    }

    public Candidate getRemoteCandidate() {
        return _remoteCandidate;
    }

    public void setState(PairState state) {
        _state = state;
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer("Set new state for: " + this);
        }
    }

    public PairState getState() {
        return _state;
    }

    //TODO see how we can bind to connectivity
    public IceConnection getIceConnection(){
        // The connection is created lazily. Relay candidates send through their TURN connection
        // and all others through the local server connection. The cast assumes that every
        // relay-type local candidate is a LocalRelayedCandidate.
        if(_iceConnection == null){
    		if(_localCandidate.getCandidateType() == CandidateType.relay){
    			_iceConnection = new IceRelayedConnection( _remoteCandidate.getAddress(), ((LocalRelayedCandidate)_localCandidate).getTurnConnection());
    		}else{
    			_iceConnection = new IceDirectConnection(_remoteCandidate.getAddress(), _localCandidate.getServerConnection());
    		}
            
            if (_logger.isLoggable(Level.FINER)) {
                _logger.finer("Pair: getIceConnection() = " + this);
            }
            
            // Registration happens only on creation. A later call returns the same connection
            // without re-registering.
            setListenersOnConnection();
        }
        return _iceConnection;
    }
    
    //TODO check when this should be done
	protected void releaseIceConnection(){
		if (_iceConnection != null){
			_iceConnection.setConnectivityCheckClientListener(null);
			_iceConnection.setConnectivityCheckServerListener(null);
			_iceConnection.setDataListener(null);
			_iceConnection = null;
		}
	}
	
	public void setListenersOnConnection(){
        if(_iceConnection == null){
            if (_logger.isLoggable(Level.INFO)) {
                _logger.info(" IceConnection was null !!! " + this);
            }
            // This branch fills _iceConnection and registers listeners inside getIceConnection, so
            // the three set calls below register them a second time.
            getIceConnection();
        }
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer("Pair: SetDataListener = " + this);
        }
        _iceConnection.setConnectivityCheckServerListener(this);
        _iceConnection.setConnectivityCheckClientListener(this);
        _iceConnection.setDataListener(this);
    }
	
    public void sendConnectivityCheck() {
        
        // An inactive connection fails the pair at once. Unfreezing by foundation with state
        // failed lets the engine move on to the other pairs that share this foundation.
        if(!getIceConnection().isConnectionActive()){
            if (_logger.isLoggable(Level.INFO)) {
                _logger.info("Failed to send Connectivity Check. Connection is not active = " + getIceConnection() + this);
            }
            _state = PairState.failed;
            _iceEngine.unfreezeFoundation(getPairFoundation(), PairState.failed);
        } else { // send connectivity check
            _state = PairState.in_progress;
            StringBuffer buff =PoolsMgr.getInstance().getNewStringBuffer();
            buff.append("Sending Connectivity Check ");
            buff.append(" NOMINATED ");
            buff.append(isValid());
            buff.append(" Connection: ");
            buff.append(getIceConnection());
            buff.append(" ");
            buff.append(toString());
            addMSInfo(buff);
            if (_logger.isLoggable(Level.FINER)) {
                _logger.finer(buff.toString());
            }
            PoolsMgr.getInstance().returnStringBuffer(buff);            
            // The USE-CANDIDATE flag comes from _nominatePair. Set it with setNominatePair before
            // this call for the request to nominate.
            getIceConnection().sendConnectivityCheck(_session.getIceSession().getLocalAuthenticationInfo(), _session.getIceSession().getRemotePassword(),
                    _priorityForConnectivityCheck, shouldNominate(), _session.isControlling(), s_tieBreaker);    
        }
    }

    /**
     * @return  true if the pair should be now nominated
     */
    public boolean shouldNominate() {
        return _nominatePair;
    }

    /**
     * This method is used to mark the pair to be nominated during next connectivity check request
     * The method is used in the processes  - either when the Agent consider the pair as a nominated pair or when the
     * remote peer nominates a pair despite that the check is for the pair in progress.
     * 
     * @param nominatePair - whether the next connectivity check request nominates the pair
     */
    public void setNominatePair(boolean nominatePair) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer(toString());
        }
        _nominatePair = nominatePair;
    }

    /**
     * Appends the media session information - if we have one, if not does not add anything
     * @param buff - the buffer to append to
     */
    private void addMSInfo(StringBuffer buff) {
        if (_session != null) {
            _session.addInfo(buff);
        }
    }
    
    //=============================================implement listeners==========================================
    
    /**
     * Passes data received on the connection to the media session
     */
    public void onData(ByteBuffer data) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer("Data received on " + toString());
        }
        // The field is copied to a local so that a concurrent cleanPair between the null check and
        // the use cannot cause a NullPointerException.
        LocalCandidate localCandidate = _localCandidate;
        if (null != localCandidate) {
            _session.dataReceived(localCandidate.getComponentId(), data);
        } else if (_logger.isLoggable(Level.FINEST)) {
            _logger.finest("No local candidate found. Pair was reused.");
        }
    }

    public void onConnectivityCheckRequest(IceConnection iceConnection, int priority, boolean useCandidate,
            boolean isControlling, boolean isControlled, long tieBreaker, String userName) {
        // Events for a cleaned pooled pair are dropped. Otherwise they would reach a null engine.
        if (_reused) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.finer("This pair was reused." + hashCode());
            }
            return;
        }

        StringBuffer buff =PoolsMgr.getInstance().getNewStringBuffer();
        buff.append("Connectivity Check Received on connection = ");
        buff.append(iceConnection);
        buff.append(" useCandidate = ");
        buff.append(useCandidate);
        buff.append(" ");
        buff.append(toString());
        addMSInfo(buff);
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer(buff.toString());
        }
        PoolsMgr.getInstance().returnStringBuffer(buff);   
        
        _iceEngine.onConnectivityCheck(this, priority, useCandidate, isControlling, isControlled, tieBreaker);
    }

    /**
     * Handles a role conflict response - must be handled on the pair to choose between valid pair and non-valid pair handling.
     */
    public void onConnectivityCheckRoleConflict(IceConnection iceConnection) {
        if (_reused) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.finer("This pair was reused." + hashCode());
            }
            return;
        }
        // A role conflict on a pair that is already nominated is reported as a failed nomination,
        // not as an ordinary role conflict.
        if (_isNominated) {
            _iceEngine.failedNominatePair(this);
        } else {
            _iceEngine.onConnectivityCheckRoleConflict(this);
        }
    }
    
    /**
     * Handles a succeeded response for a connectivity check
     */
    public void onConnectivityCheckSucceded(IceConnection iceConnection, InetSocketAddress mappedAddress, boolean isNominated) {
        if (_reused) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.finer("This pair was reused." + hashCode());
            }
            return;
        }
        
        StringBuffer buff =PoolsMgr.getInstance().getNewStringBuffer();
        buff.append("Received success connectivity check. Connection = ");
        buff.append(iceConnection);
        buff.append(" Mapped Address = ");
        buff.append(mappedAddress);
        buff.append(" ");
        buff.append(toString());
        addMSInfo(buff);
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer(buff.toString());
        }

        // Only the controlling agent treats a success response to a nominating request as a newly
        // nominated valid pair. The controlled side always takes the ordinary success path.
        if (isNominated && _iceEngine.isControlling()) {
            // The pooled buffer is cleared and reused for the second message. It is returned only
            // after both branches run.
            buff.setLength(0);
            buff.append("Success response on NOMINATED request for ");
            buff.append(toString());
            addMSInfo(buff);
            if (_logger.isLoggable(Level.FINER)) {
                _logger.finer(buff.toString());
            }
            _iceEngine.newNominatedValidPair(this);
        } else {
            _iceEngine.onConnectivityCheckSucceded(this, mappedAddress);
        }
        PoolsMgr.getInstance().returnStringBuffer(buff);     
    }
        
    /**
     * TODO better handling, now is just setting pair to failed
     * Handles failed response on connectivity check - not roleConflict or retry as both are handled otherwise
     * FIXME - see what we do on unknown error on check - now just fail the pair. A better handling should be done,
     *         but might be handled differently at higher level.
     */
    public synchronized void onConnectivityCheckFailed(IceConnection iceConnection, short errorCode) {
        if (_reused) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.finer("This pair was reused." + hashCode());
            }
            return;
        }
        
        StringBuffer buff =PoolsMgr.getInstance().getNewStringBuffer();
        buff.append("Failed Connectivity Check. Error = ");
        buff.append(errorCode);
        buff.append(" ");
        buff.append(toString());
        addMSInfo(buff);
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer(buff.toString());
        }
        PoolsMgr.getInstance().returnStringBuffer(buff);         
        
        _iceEngine.onConnectivityCheckFailed(this);
    }
    
    /**
     * @return the component id for the current pair
     */
    public int getComponentId() {
        // This throws if the pair has been cleaned, since the local candidate is null until the
        // next init.
        return _localCandidate.getComponentId();
    }
    
    /**
     * Sends a response to the other peer's connectivity check request
     */
    public void sendConnectivityCheckResponse() {
        StringBuffer buff =PoolsMgr.getInstance().getNewStringBuffer();
        buff.append("sendConnectivityCheckResponse on connection = ");
        buff.append(_iceConnection);
        buff.append(" ");
        buff.append(toString());
        addMSInfo(buff);
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer(buff.toString());
        }
        PoolsMgr.getInstance().returnStringBuffer(buff);         
        //send response over the connection
        if (_iceConnection != null) {
        	_iceConnection.sendConnectivityCheckResponse();
        }
    }

    public void stopRetransmissions() {
        StringBuffer buff =PoolsMgr.getInstance().getNewStringBuffer();
        buff.append("stopRetransmissions on connection = ");
        buff.append(_iceConnection);
        buff.append(" ");
        buff.append(toString());
        addMSInfo(buff);
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer(buff.toString());
        }
        PoolsMgr.getInstance().returnStringBuffer(buff);  
        if (_iceConnection != null) {
            _iceConnection.stopRetransmissions();
        }
    }
    
    public void stopConnectivtyCheck() {
        StringBuffer buff =PoolsMgr.getInstance().getNewStringBuffer();
        buff.append("stopConnectivtyCheck on connection = ");
        buff.append(_iceConnection);
        buff.append(" ");
        buff.append(toString());
        addMSInfo(buff);
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer(buff.toString());
        }
        PoolsMgr.getInstance().returnStringBuffer(buff);        
        if (_iceConnection != null) {
            _iceConnection.stopConnectivtyCheck();
        }
    }

    /**
     * @param nominatedWhenResponseArrive - whether to nominate the pair when the success response arrives
     */
    public void setNominatedWhenResponseArrive(boolean nominatedWhenResponseArrive) {
        _nominateWhenResponseArrive = nominatedWhenResponseArrive;
    }
    
    public boolean isNominateWhenResponseArrive() {
        return _nominateWhenResponseArrive;
    }

    public int getPriorityForConnectivityCheck() {
        return _priorityForConnectivityCheck;
    }
}

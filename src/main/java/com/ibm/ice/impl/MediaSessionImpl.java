/*
 * Manages one ICE media stream for a set of component ids. It gathers local candidates through a
 * candidates creator, passes remote candidates to a connectivity-check engine, and keeps one
 * selected pair per component for sending and receiving data. Callers run one init overload
 * (offerer or answerer), which calls globalInit and then initializeMembers to choose a full or
 * lite creator and engine; startMS then starts gathering. The created and ready notifications may
 * arrive in either order: flags hold a ready result until created has been handled, and the ready
 * path schedules this task so that timer() can release connections no selected pair uses. close
 * shuts the engine and connections, and cleanMediaSession then resets the session's state and
 * returns its pooled history buffer.
 */
package com.ibm.ice.impl;

import com.ibm.ice.api.CandidateType;
import com.ibm.ice.api.ICandidate;
import com.ibm.ice.api.IceSupportMode;
import com.ibm.ice.api.MediaSession;
import com.ibm.ice.api.MediaSessionListener;
import com.ibm.ice.candidates.Candidate;
import com.ibm.ice.candidates.CandidatesCreator;
import com.ibm.ice.candidates.CandidatesCreatorFull;
import com.ibm.ice.candidates.InterfacesHolder;
import com.ibm.ice.candidates.LocalCandidate;
import com.ibm.ice.connections.IceConnection;
import com.ibm.ice.pairs.CheckListState;
import com.ibm.ice.pairs.ConnectivityCheckEngine;
import com.ibm.ice.pairs.ConnectivityCheckEngineFull;
import com.ibm.ice.pairs.ConnectivityCheckEngineLite;
import com.ibm.ice.pairs.Pair;
import com.ibm.ice.pairs.WaitingConnectivityCheck;
import com.ibm.stun.utils.StunTimerTask;
import com.ibm.stun.utils.TraceFormatter;
import com.ibm.utils.Configuration;
import com.ibm.utils.PacketsCounter;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * All the Media sessions are connected to IceSession.
 * IceSession tracks messages for MediaSession waiting to pairs 
 * and stray Connectivity Checks.
 */
public class MediaSessionImpl extends StunTimerTask implements MediaSession {

	// ----- DEFINES -----
	static private final Logger _logger = Logger
			.getLogger(MediaSessionImpl.class.getName());

	// ----- MEMBERS -----
	
	private static long s_id = 0;
	
	/**
	 * Holds at most one pair per component id. addPairToUse stores only the first pair offered for
	 * a component. sendData, toSdp, the release in timer() and close all read this map.
	 */
	private HashMap<Integer, Pair> _selectedPairs = new HashMap<Integer, Pair>();

	/**
	 * Receives the ready, failed and data callbacks. cleanMediaSession sets it to null, which is
	 * why dataReceived checks for null before calling it.
	 */
	private MediaSessionListener _lstr = null;

	/**
	 * Remote ICE mode, set by initAnswerer or setRemoteCandidates. On the offerer path it stays
	 * null until setRemoteCandidates runs.
	 */
	private IceSupportMode _remoteSupportsIce;

	/**
	 * Copied from the caller in globalInit. Order matters, because toSdp and updateDefaultFlag
	 * walk only the first _agreedComponentsNum entries of this array.
	 */
	private int[] _componentIds;
	/**
	 * Number of distinct remote component ids, capped at the local component count;
	 * setAgreedComponents computes it and cleanMediaSession resets it to 0.
	 */
	private int _agreedComponentsNum = 0;
	private int[] _ports;

	/**
	 * Snapshot of the local network interfaces, taken in initializeMembers; it is only logged into
	 * the history and exposed by getNetorkInterfaces.
	 */
	private InterfacesHolder _interfaces = null;

	/**
	 * Full or lite creator, chosen in initializeMembers from the local ICE mode; cleanMediaSession
	 * sets it to null.
	 */
	private CandidatesCreator _candidatesCreator;

	/**
	 * Maps each component id to the local candidate currently advertised as default.
	 * replaceDefault overwrites an entry when a preferred-address candidate or a selected pair's
	 * local candidate differs.
	 */
	private HashMap<Integer, Candidate> _defaultCandidates = new HashMap<Integer, Candidate>();
	/**
	 * Filled only by replaceDefault, and only with relay-type candidates, keyed by component id.
	 */
	private HashMap<Integer, Candidate> _relayCandidates = new HashMap<Integer, Candidate>();

	/**
	 * Full or lite engine, chosen together with the creator. It is null after cleanMediaSession,
	 * so the methods that use it must run before that.
	 */
	private ConnectivityCheckEngine _iceEngine = null;
	/**
	 * setRemoteCandidates skips entries that are equal to ones already held, while
	 * addRemoteCandidate appends without any check.
	 */
	private List<ICandidate> _remoteCandidates = new Vector<ICandidate>();

	/**
	 * Starts true. initializeMembers forces false for a lite local agent; initAnswerer sets false
	 * and then true when the local agent is full and the remote is lite; setRemoteCandidates sets
	 * true when both sides are lite.
	 */
	boolean _isControlling = true;

	/**
	 * Owning session. It becomes null in cleanMediaSession, and the created and ready callbacks
	 * test it to detect a closed session.
	 */
	IceSessionImpl _iceSession = null;
	
	private boolean _isFirstMediaSession = false;

	/**
	 * Set after releaseLocalCandidatesConnection runs, so timer() and close do that release only
	 * once until cleanMediaSession clears the flag.
	 */
	private boolean _unnecessaryConnectionClosed;

	private boolean _enableLocalIPV6 = false;

	/**
	 * Cached by getMyId on the first toString call and reset to null by cleanMediaSession.
	 */
	private String _myId = null;

	// Indicator if mediaSessionCreate Notification was sent for this media session.
	private boolean _mediaSessionCreated = false;

	// Indicator if mediaSessionReady Notification was received for this media session.
	private boolean _mediaSessionReadyToUseReceived = false;
	
	// Boolean values of mediaSessionReady Notification .
	private boolean _isMediaSessionReady = false;

	private String _name;

	/**
	 * Becomes true once a default changes after checks complete, or once a selected pair uses a
	 * non-host remote candidate; it is passed to the listener on ready.
	 */
	private boolean _defaultChanged = false;

	/**
	 * Pooled history buffer that addInfo appends to. It is logged on failure or on an incomplete
	 * close, cleared after ready is reported, and returned to the pool in cleanMediaSession.
	 */
	private StringBuffer m_globalInfo = null;
	
	/**
	 * Per-session sequence number from getNewIdForMS, assigned in globalInit and shown in the id
	 * string.
	 */
	private long _index = -1;
	
	/**
	 * Set by startIceProcess; close uses it to decide whether to log leftover history.
	 */
	private boolean _iceProcessStarted = false;
	
	/**
	 * Returns the current counter and then increments it, so the first session gets 0 and the next
	 * gets 1.
	 */
	private static long getNewIdForMS() {
		return s_id++;
	}
	/**
	 * Offerer.
	 * @param mSessionName
	 * @param lstr
	 * @param componenetIds
	 * @param ports
	 * @param iceSession
	 * @param enableLocalIPV6
	 * @param isFirstMediaSession
	 */
	public void init(String mSessionName, MediaSessionListener lstr,
			int[] componenetIds, int[] ports, IceSessionImpl iceSession,
			boolean enableLocalIPV6, boolean isFirstMediaSession) {
		// Must run first, because initializeMembers inside initOfferrer reads _iceSession, and the
		// log line reads _componentIds and _ports.
		globalInit(mSessionName, lstr, componenetIds, ports, iceSession,
				enableLocalIPV6, isFirstMediaSession);
		initOfferrer();
	}
	/**
	 * Common setup for every init path. Null id or port arrays leave the fields null, so startMS
	 * and getNumberOfComponents would then fail. Pooled buffers taken here are returned, except
	 * m_globalInfo, which the session keeps.
	 */
	public void globalInit(String mSessionName, MediaSessionListener lstr,
			int[] componenetIds, int[] ports, IceSessionImpl iceSession,
			boolean enableLocalIPV6, boolean isFirstMediaSession) {
		// Taken before anything is logged, so that addInfo below records into it instead of
		// returning early on a null buffer.
		m_globalInfo = PoolsMgr.getInstance().getNewStringBuffer();
		_index = getNewIdForMS();
		_iceSession = iceSession;
		_lstr = lstr;
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		// The first toString call caches the id, so _index and _iceSession must already be
		// assigned above for the id to include them.
		buff.append(toString());
		buff.append(" componenetIds = ").append(Arrays.toString(componenetIds));
		buff.append(" ports = ").append(Arrays.toString(ports))
				.append(" Properties: ")
				.append(_iceSession.getProperties());
		addInfo(buff);
		
		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine(buff.toString());
		}
		// Element-by-element copies keep later changes to the caller's arrays from reaching this
		// session.
		if (componenetIds != null) {
			_componentIds = new int[componenetIds.length];
			for (int i = 0; i < componenetIds.length; i++) {
				_componentIds[i] = componenetIds[i];
			}
		}
		if (ports != null) {
			_ports = new int[ports.length];
			for (int i = 0; i < ports.length; i++) {
				_ports[i] = ports[i];
			}
		}
		_isFirstMediaSession = isFirstMediaSession;
		_enableLocalIPV6 = enableLocalIPV6;
		PoolsMgr.getInstance().returnStringBuffer(buff);
	}
	/**
	 * Offerer setup. The role stays controlling unless initializeMembers finds a lite local mode.
	 */
	private void initOfferrer() {
		initializeMembers();
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append(toString());
		buff.append("New MediaSession for components:").
				append(Arrays.toString(_componentIds)).append(" I'm controlling").append(" = ").append(_isControlling).append(" ports = ").append(Arrays.toString(_ports)).append(" enableIpv6 = ").append(_enableLocalIPV6);
		addInfo(buff);
		if (_logger.isLoggable(Level.FINE)) 
			_logger.fine(buff.toString());
		PoolsMgr.getInstance().returnStringBuffer(buff);
	}

	/**
	 * Builds SDP candidate lines. It throws before the created notification. After a ready
	 * notification it throws on failure; on success it emits selected pairs, otherwise all local
	 * candidates.
	 */
	public StringBuffer toSdp() throws IllegalStateException {
		StringBuffer buff = null;
		if (_logger.isLoggable(Level.FINE)) {
			StringBuffer srtBuff = PoolsMgr.getInstance().getNewStringBuffer();
			srtBuff.append(toString()).append(" toSdp: _mediaSessionReadyToUse = ")
					.append(_mediaSessionReadyToUseReceived).append(" _isMediaSessionReady = ")
					.append(_isMediaSessionReady).append(" _mediaSessionCreatedNotificationSent = ")
					.append(_mediaSessionCreated);
			_logger.fine(srtBuff.toString());
			PoolsMgr.getInstance().returnStringBuffer(srtBuff);
		}
		if (!_mediaSessionCreated) {
			throw new IllegalStateException("IceSession was not CREATED yet.");
		}
		if (_mediaSessionReadyToUseReceived) {
			if (!_isMediaSessionReady) {
				throw new IllegalStateException("Ice negotiation failed.");
			}
			// For SDP with Selected Canddates
			buff = new StringBuffer();
			Pair selectedPair = null;
			int comp = -1;
			// Example: agreed count 2 and ids {1,2} with a pair only for component 1. This gives
			// "a=candidate:" plus the local candidate; a controlling agent then adds a newline and
			// "a=remote-candidate:" plus the remote one; a newline closes the line, and component
			// 2 adds a bare newline.
			for(int i = 0; i< getAgreedComponentsNum(); i++){
				comp = _componentIds[i];
				selectedPair = _selectedPairs.get(comp);
				if(selectedPair != null) {
					buff.append("a=candidate:");
					selectedPair.getLocalCandidate().toSDP(buff);
					if(isControlling()) {
						buff.append("\n");
						buff.append("a=remote-candidate:");
						selectedPair.getRemoteCandidate().toSDP(buff);
					}
				}
				// Appended even when the component has no selected pair, so each agreed component
				// yields at least one line.
				buff.append("\n");
			}
		} else {
			// For SDP with local Candidates
			buff = new StringBuffer();
			// After cleanMediaSession, getLocalCandidateList is empty, so the result is an empty
			// buffer.
			for (LocalCandidate lcandidate : getLocalCandidateList()) {
				buff.append("a=candidate:");
				lcandidate.toSDP(buff);
				buff.append("\n");
			}
		}
		return buff;
	}

	/**
	 * Each entry goes on its own line, prefixed by the current time in milliseconds and " History
	 * ". Both overloads do nothing once the buffer has been returned.
	 */
	public void addInfo(StringBuffer buff){
		if(m_globalInfo==null)
			return;
		m_globalInfo.append("\n").append(System.currentTimeMillis()).append(" History ").append(buff);
	}
	
	public void addInfo(String str){
		if(m_globalInfo==null)
			return;
		m_globalInfo.append("\n").append(System.currentTimeMillis()).append(" History ").append(str);
	}
	
	/**
	 * Creates the interface snapshot, then pairs the creator with the engine by local mode. A lite
	 * local agent never starts as controlling.
	 */
	private void initializeMembers() {
		_interfaces = new InterfacesHolder();
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		_interfaces.addInterfacesAsString(buff);
		addInfo(buff);
		PoolsMgr.getInstance().returnStringBuffer(buff);
		if ((_iceSession.getLocalIceMode()) == IceSupportMode.Full) {
			this._candidatesCreator = new CandidatesCreatorFull(this);
			this._iceEngine = new ConnectivityCheckEngineFull(this);
		} else {
			this._candidatesCreator = new CandidatesCreator(this);
			this._iceEngine = new ConnectivityCheckEngineLite(this);
			this._isControlling = false;
		}
	}
	/**
	 * Answerer.
	 * @param mSessionName
	 * @param lstr
	 * @param componenetIds The component ids to used in the SDP
	 * @param ports
	 * @param remoteCandidates
	 * @param remoteSupportsIce 
	 * @param iceSession 
	 * @param enableLocalIPV6
	 * @param isFirstMediaSession
	 */
	public void init(String mSessionName, MediaSessionListener lstr,
			int[] componenetIds, int[] ports, List<ICandidate> remoteCandidates, IceSupportMode remoteSupportsIce, IceSessionImpl iceSession,
			boolean enableLocalIPV6, boolean isFirstMediaSession) {
		// Same common setup as the offerer, followed by answerer role and remote-candidate
		// handling.
		globalInit(mSessionName, lstr, componenetIds, ports, iceSession,
				enableLocalIPV6, isFirstMediaSession);
		initAnswerer(remoteCandidates, remoteSupportsIce);
	}
	
	/**
	 * Uses a one-space session name and always treats the remote side as full ICE.
	 */
	public void init(MediaSessionListener lstr, int[] componenetIds,
			int[] ports, InetSocketAddress turnServer, List<ICandidate> remoteCandidates, boolean remoteSupportsIce,
			IceSessionImpl iceSession, boolean enableLocalIPV6, boolean isFirstMediaSession) {
		globalInit(" ", lstr, componenetIds, ports, iceSession,
				enableLocalIPV6, isFirstMediaSession);
		initAnswerer(remoteCandidates, IceSupportMode.Full);
	}
	
	/**
	 * Role table: full local with full remote is controlled; full local with lite remote is
	 * controlling; lite local is controlled. The remote list is copied into _remoteCandidates, so
	 * a null list throws here.
	 */
	private void initAnswerer(List<ICandidate> remoteCandidates,
			IceSupportMode remoteSupportsIce) {
		_remoteSupportsIce = remoteSupportsIce;
		_isControlling = false;
		initializeMembers();
		_remoteCandidates.addAll(remoteCandidates);

		// Checked after initializeMembers, because that method may force the role to false for a
		// lite local agent.
		if ((_iceSession.getLocalIceMode()) == IceSupportMode.Full && getRemoteIceSupportType() == IceSupportMode.Lite) {
			_isControlling = true;
		}
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append(toString());
		buff.append("New MediaSession for components:").
				append(Arrays.toString(_componentIds)).append(" I'm controlling").append(" = ").append(_isControlling).append(" ports = ").append(Arrays.toString(_ports)).
				append(" enableIpv6 = ").append(_enableLocalIPV6).append(" isFirstMediaSession = ").append(_isFirstMediaSession).append(" remoteSupportIce = ").append(_remoteSupportsIce);
		addInfo(buff);
		if (_logger.isLoggable(Level.FINE)) 
			_logger.fine(buff.toString());
		
		PoolsMgr.getInstance().returnStringBuffer(buff);
	}

	/**
	 * Requires a prior init, since it uses the creator and the component count. Gathering covers
	 * one set of candidates per component id; allocation of IPv6 on the TURN server comes from
	 * configuration and defaults to false.
	 */
	void startMS() {
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("Start candidates gathering for  mediaSession = ");
		buff.append(toString());
		addInfo(buff);
		if (_logger.isLoggable(Level.FINER)) 
			_logger.finer(buff.toString());
		PoolsMgr.getInstance().returnStringBuffer(buff);
		boolean allocateOnTurn = Configuration.getInstance().getBoolProperty(
				"ibm.allocateIpv6OnTurnServer", false);

		_candidatesCreator.gatherCandidates(_enableLocalIPV6, allocateOnTurn,
				_componentIds.length);
	}
	
	/**
	 * Logs the check into the history and passes every argument unchanged to the current engine.
	 */
	public void onStrayConnectivityCheck(IceConnection iceConnection,
			int priority, boolean useCandidate, boolean isControlling,
			boolean isControlled, long tieBreaker) {
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append(toString());
		buff.append(" onStrayConnectivityCheck. IceConnection = ").append(
				iceConnection);
		addInfo(buff);
		if (_logger.isLoggable(Level.FINER)) 
			_logger.finer(buff.toString());
		PoolsMgr.getInstance().returnStringBuffer(buff);

		getIceEngine().onStrayConnectivityCheck(iceConnection, priority, useCandidate,
				isControlling,
				isControlled, tieBreaker);
	}
	
	/**
	 * Counts distinct component ids among the remote candidates, capped at the local count.
	 * Example: remote components 1, 2, 2 and local ids {1} give 2 distinct, capped to 1.
	 */
	private void setAgreedComponents(){
		Set<Integer> agreedComponents = new HashSet<Integer>();
		for(ICandidate remoteCandidate : _remoteCandidates) {
			agreedComponents.add(remoteCandidate.getComponentId());
		}
		_agreedComponentsNum = agreedComponents.size();
		// The whole condition reduces to the local count being smaller, which makes the result the
		// minimum of the two counts.
		if(this._componentIds.length != _agreedComponentsNum
			&& this._componentIds.length < _agreedComponentsNum){
			_agreedComponentsNum = this._componentIds.length;
		}
		if(_logger.isLoggable(Level.FINE)) _logger.fine(toString() + "Agreed Components number = " + _agreedComponentsNum);
	}

	public int[] getComponentIds() {
		return _componentIds;
	}

	public int[] getPorts() {
		return _ports;
	}

	/**
	 * Marks the ICE process as started before asking the engine to begin checks, so that close can
	 * tell a started process from one that never ran.
	 */
	public void startIceProcess() {
		addInfo("startIceChecking ");
		_iceProcessStarted = true;
		if (_logger.isLoggable(Level.FINER)) _logger.finer(toString() + " startIceChecking.");
		this._iceEngine.startIceChecking();
	}

	/**
	 * Merges a new remote candidate list, then recomputes the agreed count and hands the full
	 * merged list to the engine. A NoIce remote is only logged here; a lite/lite pair makes this
	 * side controlling.
	 */
	public void setRemoteCandidates(List<ICandidate> remoteCandidates,
			IceSupportMode remoteSupportsIce) {
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append(toString()).append(" remoteMode = ").append(remoteSupportsIce);
		_remoteSupportsIce = remoteSupportsIce;
		if (getRemoteIceSupportType() == IceSupportMode.NoIce) {
			buff.append(" setRemoteCandidates. Remote is not supporting ICE. MediaSession is ready.");
		}
		if (this._iceSession.getLocalIceMode() == IceSupportMode.Lite && getRemoteIceSupportType() == IceSupportMode.Lite) {
			this._isControlling = true;
			buff.append(" Changing the role. I'm controlling = ").append(_isControlling);
		}
		addInfo(buff);
		if (_logger.isLoggable(Level.FINE)) 
			_logger.fine(buff.toString());
		
		// Linear search by equals, so duplicates already held or repeated across calls are stored
		// once; cost grows with both list sizes.
		for (ICandidate rCandidate: remoteCandidates) {
			boolean found = false;
			for (ICandidate heldCandidate: this._remoteCandidates) {
				if (heldCandidate.equals(rCandidate)) {
					found = true;
					break;
				}
			}
			if (found == false) {
				this._remoteCandidates.add(rCandidate);
			}
		}
		
		PoolsMgr.getInstance().returnStringBuffer(buff);
		printRemoteCandidates();
		this.setAgreedComponents();
		// The engine receives the whole accumulated list, not just the new entries.
		this._iceEngine.setRemoteCandidates(this._remoteCandidates);	
	}
	
	/**
	 * Appends without a duplicate check and without telling the engine. The list reaches the
	 * engine on the next setRemoteCandidates call, or in callMediaSessioCreated if candidates are
	 * already present.
	 */
	public void addRemoteCandidate(ICandidate remoteCandidate) {
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append(toString());
		buff.append("addRemoteCandidate = ");
		buff.append(remoteCandidate);
		addInfo(buff);
		if (_logger.isLoggable(Level.FINER)) 
			_logger.finer(buff.toString());
		
		PoolsMgr.getInstance().returnStringBuffer(buff);
		this._remoteCandidates.add(remoteCandidate);
	}
	
	/**
	 * Synchronized so that concurrent selections for one component cannot both be stored. The
	 * first pair per component wins: its connection starts keep-alive, and its local candidate
	 * becomes the default if it is a different object. A later pair is only logged, at severe
	 * level when controlling and at finer level otherwise.
	 */
	public synchronized void addPairToUse(Pair validPair) {
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append(toString());
		buff.append("addPairToUse = ");
		buff.append(validPair);
		addInfo(buff);
		if (_logger.isLoggable(Level.FINE)) 
			_logger.fine(buff.toString());
		PoolsMgr.getInstance().returnStringBuffer(buff);
		Pair existingPair = this._selectedPairs.get(validPair
				.getComponentId());

		if (existingPair == null) {
			this._selectedPairs.put(validPair.getComponentId(), validPair);
			
			if (_logger.isLoggable(Level.SEVERE))
				_logger.fine("Removed the check to avoid the refresh request in No Ice mode");
			validPair.getIceConnection().startKeepAlive();

			Candidate localDefaultCandidate = this._defaultCandidates
					.get(validPair.getComponentId());
			// Reference comparison: an equal but separate candidate object still triggers
			// replaceDefault.
			if (localDefaultCandidate != validPair.getLocalCandidate()) {
				replaceDefault(validPair.getLocalCandidate());
			}
		} else {
			if (isControlling()) {
				if (_logger.isLoggable(Level.SEVERE)) _logger.severe(toString() + "Should not get here. = " + validPair);
			} else {
				if (_logger.isLoggable(Level.FINER)) 
					_logger.finer(toString() + "The pair already exists = " + validPair);
			}
		}
	}

	/**
	 * Returns an empty list once cleanMediaSession has nulled the creator.
	 */
	public List<LocalCandidate> getLocalCandidateList() {
		if (this._candidatesCreator != null) {
			return this._candidatesCreator.getLocalCandidateList();
		}
		if(_logger.isLoggable(Level.WARNING)) _logger.warning("Media session was closed. check flow. ");
		return Collections.emptyList();
	}

	/**
	 * Returns the live default map, the same object that getDefaultCandidateList returns.
	 */
	public Map<Integer, ? extends ICandidate> getSelectedCandidateList() {
		return _defaultCandidates;
	}

	/**
	 * Handles the created notification. It applies the preferred address, hands any early remote
	 * candidates to the engine, sets the created flag, notifies the session, and finally replays a
	 * ready result that arrived first.
	 */
	public void callMediaSessioCreated() {
		if (_logger.isLoggable(Level.FINER)) 
			_logger.finer(toString() + "Media session Created ");
		printLocalCandidates();
		
		synchronized(this) {
			if(_iceSession == null) {
				if (_logger.isLoggable(Level.FINER)) 
					_logger.finer(toString() + "Media session already Closed ");
				return;
			}		
			InetAddress pAddr = _iceSession.getPreferredAddress();
			if( pAddr!= null) {
				_logger.finer(toString() + "Preferred IP address :" + pAddr.getHostAddress());
				boolean found = false;
				// Every candidate whose host address matches, ignoring case, replaces the default
				// for its component, so for a component the last match in list order wins.
				for(LocalCandidate lcandidate : this._candidatesCreator.getLocalCandidateList() ) {
					_logger.finer(toString() + "Candidate :" + lcandidate.getAddress().getAddress().getHostAddress());
					if(lcandidate.getAddress().getAddress().getHostAddress().equalsIgnoreCase(pAddr.getHostAddress())) {
						found = true;
						replaceDefault(lcandidate);
					}
				}
				if(!found && _logger.isLoggable(Level.WARNING)) {
					StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
					buff.append(toString()).append(" Didn't find candidate with Preferred Address = ").append(pAddr).append(" using default");
					_logger.warning(buff.toString());
					PoolsMgr.getInstance().returnStringBuffer(buff);
				}
			}
			printDefaultCandidates();
			// Remote candidates that arrived before gathering (the answerer path) reach the engine
			// only here, once local candidates exist.
			if(this._remoteCandidates.size() > 0) {
				printRemoteCandidates();
				this.setAgreedComponents();
				this._iceEngine.setRemoteCandidates(this._remoteCandidates);
			}	
			_mediaSessionCreated = true;
			_iceSession.mediaSessionCreated(this);
		}
		if (_logger.isLoggable(Level.FINER)) {
			StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
			buff.append(toString());
			buff.append(" MediaSessionCreated. SDP\n");
			// toSdp is called only after the created flag is set above, and is skipped when a failed
			// ready outcome is already stored, so it does not throw here.
			if (!_mediaSessionReadyToUseReceived || _isMediaSessionReady) {
				buff.append(toSdp().toString());
			}
			_logger.finer(buff.toString());
			PoolsMgr.getInstance().returnStringBuffer(buff);
		}
		// Ready arrived before created; replay the stored result now that the created flag is set.
		if(_mediaSessionReadyToUseReceived) {
			callMediaSessioReady(_isMediaSessionReady);
		}
	}

	/**
	 * The null check runs under the lock; the result is then stored. If created has not been
	 * handled yet, only the flags are kept and callMediaSessioCreated replays this call later.
	 */
	public void callMediaSessioReady(boolean created) {
		synchronized(this) {
			if(this._iceSession == null) {
				if (_logger.isLoggable(Level.FINER)) 
					_logger.finer(toString() + "callMediaSessioReady: Media session already Closed ");
				return;
			}
		}
		_isMediaSessionReady  = created;
		_mediaSessionReadyToUseReceived = true;
		if(_mediaSessionCreated) {
			if (_logger.isLoggable(Level.FINER)) {
				StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
				buff.append(toString());
				buff.append(" callMediaSessioReady. Created = ");
				buff.append(created);
				_logger.finer(buff.toString());
				PoolsMgr.getInstance().returnStringBuffer(buff);
			}
			// Schedules this task before notifying anyone; timer() in this class performs the
			// one-time release of unused connections.
			schedule(3000L);
			_iceSession.mediaSessionReady(this, created);
			if(created) {
				printSelectedPairs();
				updateDefaultFlag();
				_lstr.mediaSessionReadyToUse(this, _defaultCandidates, _defaultChanged);
			} else {
				_logger.warning("MediaSession was failed to be negotiated. History:\n" + m_globalInfo.toString());
				_lstr.mediaSessionNegotiationFailed(this);
			}
			// Clears the history after reporting, so close sees an empty buffer and does not log
			// it again.
			m_globalInfo.setLength(0);
		} else {
			if (_logger.isLoggable(Level.FINER)) {
				StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
				buff.append(toString());
				buff.append(" Is not created yet. will call READY after it will be cretaed");
				_logger.finer(buff.toString());
				PoolsMgr.getInstance().returnStringBuffer(buff);
			}
		}
		if (_isMediaSessionReady) {
			if (_logger.isLoggable(Level.FINER)) {
				StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
				buff.append(toString());
				buff.append(" MediaSessioReady. SDP:\n");
				_logger.finer(buff.toString());
				PoolsMgr.getInstance().returnStringBuffer(buff);
			}
		}
	}
	
	/**
	 * Sticky once true. Example: agreed count 2 and ids {1,2}; if component 1 has no pair and
	 * component 2's remote candidate is of type srflx, the flag becomes true.
	 */
	private void updateDefaultFlag() {
		if(_defaultChanged) {
			return;
		}
		Pair selectedPair = null;
		int compId = -1;
		for(int i = 0; i < this._agreedComponentsNum ; i++) {
			compId = this._componentIds[i];
			selectedPair = _selectedPairs.get(compId);
			if(selectedPair == null) {
				continue;
			}
			if(selectedPair.getRemoteCandidate().getCandidateType() != CandidateType.host ) {
				_defaultChanged = true;
				return ;
			}
		}
	}

	/**
	 * Local plus redundant candidates. After cleanMediaSession the local list is empty and the
	 * redundant call throws a NullPointerException, which is caught, so the result is an empty
	 * list.
	 */
	public List<LocalCandidate> getAllCandidates() {
		List<LocalCandidate> allCandidatesList = new Vector<LocalCandidate>();
		try {
			allCandidatesList.addAll(getLocalCandidateList());
			allCandidatesList.addAll(_candidatesCreator.getRedundantLocalCandidateList());
		} catch (NullPointerException e) {
			// candidates creator was already released
		}
		return allCandidatesList;
	}

	/**
	 * Synchronized with close and addPairToUse. It releases engine pairs and candidate connections
	 * only the first time; later calls only log.
	 */
	public synchronized void timer() {
		if (!this._unnecessaryConnectionClosed) {
			if (_logger.isLoggable(Level.FINE)) _logger.fine(toString() + "Release unused connections.");
			this._iceEngine
					.releaseUnselectedPairs(getSelectedPairs());
			releaseLocalCandidatesConnection();
		} else {
			if (_logger.isLoggable(Level.FINER)) _logger.finer(toString() + "Unused Connections already released.");
		}
	}

	/**
	 * Releases the server connection of every gathered candidate except the one that is the local
	 * side of its component's selected pair (identity test). It then marks the release as done.
	 */
	private void releaseLocalCandidatesConnection() {
		Pair selectedPair;
		for (LocalCandidate candidate : getAllCandidates()) {
			selectedPair = _selectedPairs.get(candidate.getComponentId());
			if( selectedPair != null 
					&& selectedPair.getLocalCandidate() == candidate ) {
				if(_logger.isLoggable(Level.FINER)) _logger.finer("This candidate is selected to use. Will not be released now: " + candidate);
				continue;
			}
			if(_logger.isLoggable(Level.FINER)) _logger.finer(toString() + "Try to Release " + candidate);
			ConnectionsEngine.getInstance().releaseServerConnection(
					candidate.getServerConnection().getServerAddress());
		}
		this._unnecessaryConnectionClosed = true;
	}
	

	public Map<Integer, ? extends ICandidate> getDefaultCandidateList() {
		return _defaultCandidates;
	}

	public Map<Integer, ? extends ICandidate> getRelayCandidateList() {
		return _relayCandidates;
	}

	/**
	 * Send data on the selected pair of the component.
	 * @param componenetId
	 * @param data ByteBuffer
	 */
	public void sendData(int componenetId, ByteBuffer data) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.finer(toString() + " compId = " + componenetId + " Data = " + data);
		}
		Pair p = _selectedPairs.get(componenetId);
		if (p != null) {
			p.sendData(data);
		} else {
			if(_logger.isLoggable(Level.SEVERE)) _logger.severe(toString() + " ERROR !!! Failed to find active pair for this component");
		}
	}

	/**
	 * Receive data
	 * forward data to listener
	 * @param componentId
	 * @param data
	 */
	public void dataReceived(int componentId, ByteBuffer data) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.finer(toString() + "Received for component ID = " + componentId);
		}
		PacketsCounter.getInstance().addIncomingDataPackets();
		if(_lstr != null) {
			_lstr.dataReceived(this, componentId, data);
		} else if (_logger.isLoggable(Level.INFO)) {
			_logger.info(toString() + "Media Session was already releasedd");
		}
		
	}

	/**
	 * A null candidate is ignored. Otherwise it overwrites the component's default and, for relay
	 * type, its relay entry. The changed flag is set only when the engine is in the Completed
	 * state; with a null engine the maps are still updated.
	 */
	public void replaceDefault(LocalCandidate cn) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.finer(toString() + "New default = " + cn);
		}
		if (cn == null) {
			if(_logger.isLoggable(Level.SEVERE)) _logger.severe("local candidate is null.check flow.");
			return;
		}
		this._defaultCandidates.put(cn.getComponentId(), cn);

		if (cn.getCandidateType() == CandidateType.relay) {
			_logger.finer(toString() + "Relay candidate found and added to relayCandidate list : " + cn);
			this._relayCandidates.put(cn.getComponentId(), cn);
		}

		if (_iceEngine == null) {
			if(_logger.isLoggable(Level.SEVERE)) _logger.severe("ICE engine is null. session was already closed. check flow.");
			return;
		}
		if (_iceEngine.getState() == CheckListState.Completed) {
			this._defaultChanged = true;
		}
	}

	/**
	 * Always written to history; it reaches the log only at FINER.
	 */
	public void printDefaultCandidates() {
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append(toString());
		buff.append(" Default Candidates ");
		for (Candidate lc : this._defaultCandidates.values()) {
			buff.append("\n").append(lc);
		}
		addInfo(buff);
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(buff.toString());
		PoolsMgr.getInstance().returnStringBuffer(buff);
	}

	/**
	 * Three padded columns (6, 50 and 50 wide) per selected pair, logged at INFO.
	 */
	public void printSelectedPairs() {
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("\nSelected Pairs for Data exchange for MediaSession " );
		buff.append(this.toString()).append("\n");
		buff.append(TraceFormatter.padSpace("Comp",6));
		buff.append(TraceFormatter.padSpace("Local Address",50));
		buff.append(TraceFormatter.padSpace("Remote Address",50));
		Pair vPair = null;
		for (Integer componentId : this._selectedPairs.keySet ()) {
			vPair = this._selectedPairs.get(componentId);
			buff.append("\n").append(TraceFormatter.padSpace(String.valueOf(componentId),6));
			buff.append(TraceFormatter.padSpace(((vPair.getIceConnection().getLocalAddress() ).toString()),50));
			buff.append(TraceFormatter.padSpace(((vPair.getIceConnection().getRemoteAddress() ).toString()),50));
		}
		if (_logger.isLoggable(Level.INFO))
			_logger.info(buff.toString());
		PoolsMgr.getInstance().returnStringBuffer(buff);
	}

	public IceSupportMode getRemoteIceSupportType() {
		return _remoteSupportsIce;
	}
	
	public IceSupportMode getLocalIceMode() {
		return this._iceSession.getLocalIceMode();
	}

	public boolean isControlling() {
		return _isControlling;
	}

	public void setIsControlling(boolean isControlling) {
		this._isControlling = isControlling;
	}
	public int getNumberOfComponents() {
		return this._componentIds.length;
	}

	public int getAgreedComponentsNum() {
		return _agreedComponentsNum;
	}
	/**
	 * Foundation, priority and related-address columns appear only when FINE logging is enabled;
	 * the table also goes into the history.
	 */
	public void printRemoteCandidates() {
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("\nRemote Candidates for MediaSession " );
		buff.append(this.toString()).append("\n");
		buff.append(TraceFormatter.padSpace("Type", 10));
		buff.append(TraceFormatter.padSpace("Component", 15));
		buff.append(TraceFormatter.padSpace("Address", 50));
		if(_logger.isLoggable(Level.FINE)) {
			buff.append(TraceFormatter.padSpace("Foundation", 15));
			buff.append(TraceFormatter.padSpace("Priority", 15));
			buff.append(TraceFormatter.padSpace("Related Address", 50));
		}
		for (ICandidate remoteCandidate : _remoteCandidates) {
			buff.append("\n");
			buff.append(TraceFormatter.padSpace(remoteCandidate.getCandidateType().toString(), 10));
			buff.append(TraceFormatter.padSpace(String.valueOf(remoteCandidate.getComponentId()), 15));
			buff.append(TraceFormatter.padSpace(remoteCandidate.getAddress().toString(), 50));
			if(_logger.isLoggable(Level.FINE)) {
				buff.append(TraceFormatter.padSpace(String.valueOf(remoteCandidate.getFoundation()), 15));	
				buff.append(TraceFormatter.padSpace(String.valueOf(remoteCandidate.getPriority()), 15));
				if (remoteCandidate.getRelatedAddress() != null) {
					buff.append(TraceFormatter.padSpace(remoteCandidate.getRelatedAddress().toString(), 50));
				}
			}
		
		}
		addInfo(buff);
		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine(buff.toString());
		}
		PoolsMgr.getInstance().returnStringBuffer(buff);
	}

	/**
	 * A missing related address is padded with blanks, so the adapter name stays in its column.
	 */
	public void printLocalCandidates() {
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("\nLocal Candidates for MediaSession " );
		buff.append(this.toString()).append("\n");
		buff.append(TraceFormatter.padSpace("Type", 10));
		buff.append(TraceFormatter.padSpace("Component", 15));
		buff.append(TraceFormatter.padSpace("Address", 50));
		if(_logger.isLoggable(Level.FINE)) {
			buff.append(TraceFormatter.padSpace("Foundation", 15));
			buff.append(TraceFormatter.padSpace("Priority", 15));
			buff.append(TraceFormatter.padSpace("Related Address", 50));
		}
		buff.append("Adapter");
		for (LocalCandidate localCandidate : getLocalCandidateList()) {

			buff.append("\n");
			buff.append(TraceFormatter.padSpace(localCandidate.getCandidateType().toString(), 10));
			buff.append(TraceFormatter.padSpace(String.valueOf(localCandidate.getComponentId()), 15));
			buff.append(TraceFormatter.padSpace(localCandidate.getAddress().toString(), 50));
			if(_logger.isLoggable(Level.FINE)) {
				buff.append(TraceFormatter.padSpace(String.valueOf(localCandidate.getFoundation()), 15));	
				buff.append(TraceFormatter.padSpace(String.valueOf(localCandidate.getPriority()), 15));
				if (localCandidate.getRelatedAddress() != null) {
					buff.append(TraceFormatter.padSpace(localCandidate.getRelatedAddress().toString(), 50));
				} else {
					buff.append(TraceFormatter.padSpace("", 50));
				}
			}
			buff.append(localCandidate.getAdapterName());
		}
		addInfo(buff);
		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine(buff.toString());
		}
		PoolsMgr.getInstance().returnStringBuffer(buff);
	}

	public CandidatesCreator getCandidatesCreator() {
		return _candidatesCreator;
	}

	public ConnectivityCheckEngine getIceEngine() {
		return _iceEngine;
	}

	/**
	 * Return identifier of media session. Used for logging purposes. 
	 */
	@Override
	public String toString() {
		return getMyId();
	}

	/**
	 * Format is "ID=<index_session_hash name> ". Built once and cached, so later changes to the
	 * parts do not show until cleanMediaSession clears the cache.
	 */
	private String getMyId() {
		if (_myId == null) {
			StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
			buff.append("ID=<").append(Long.toString(_index)).append("_").append((_iceSession == null ? "" : _iceSession)).append("_").append(this.hashCode())
					.append(" ").append(_name == null ? "" : _name).append( "> ");
			_myId = buff.toString();
			PoolsMgr.getInstance().returnStringBuffer(buff);
		}
		return _myId;
	}

	public IceSessionImpl getIceSession() {
		return _iceSession;
	}

	/**
	 * Moves pairs with this foundation to waiting only while the engine is Running; in any other
	 * state the call is logged and ignored.
	 */
	public void unfreezeFoundation(long foundation) {
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(toString() + " unfreezeFoundation");

		if (_iceEngine.getState() == CheckListState.Running) {
			_iceEngine.unfreezeFoundation(foundation, Pair.PairState.waiting);
		} else {
			if (_logger.isLoggable(Level.FINER))
				_logger.finer(toString() + "Escape -  This mediaSession is = " + _iceEngine.getState());
		}
	}

	/**
	 * Delegates to the owning session, passing this media session along with the foundation.
	 */
	public void unfreezeFoundationInOtherMediaSessions(long foundation) {
		_iceSession.unfreezeFoundation(this, foundation);
	}
	
	public boolean isFirstMediaSession() {
		return _isFirstMediaSession;
	}

	/**
	 * Returns null when the component has no selected pair yet.
	 */
	public DatagramSocket getDatagramSocket(int componentId) throws SocketException {
		Pair pair = this._selectedPairs.get(componentId);
		if (pair != null) {
			IceConnection connection = pair.getIceConnection();
			return connection.getDatagramSocket();
		}
		return null;

	}
	
	public List<WaitingConnectivityCheck> getWaitingConnections() {
		return this._iceSession.getWaitingConnections(this);
	}

	/**
	 * Must run before cleanMediaSession, which nulls _iceEngine. History is logged only if the
	 * process started and ready did not already clear it. Unselected candidate connections are
	 * released if timer() has not done so, and then every selected pair's connection is closed and
	 * its server connection released.
	 */
	public synchronized void close() {
		if(_iceProcessStarted)
			if(m_globalInfo!= null && m_globalInfo.length() > 0 )
				_logger.warning("Ice process on MediaSession was started but not completed . History:\n" + m_globalInfo.toString());
		_iceEngine.close();
		if (!this._unnecessaryConnectionClosed) {
			if (_logger.isLoggable(Level.FINER))
				_logger.finer(toString()
						+ "First, close all localCandidates connections" + " = "
						+ toString());
			releaseLocalCandidatesConnection();
		}
			
		Pair pair;
		for (Integer componentId : _selectedPairs.keySet()) {
			pair = _selectedPairs.get(componentId);
			pair.getIceConnection().close();
			ConnectionsEngine.getInstance().releaseServerConnection(pair.getLocalCandidate().getServerConnection().getServerAddress());
		}
	}

	void cleanMediaSession() {
		if (_logger.isLoggable(Level.FINE))
			_logger.fine("Cleaning Media Session = "
					+ toString());

		// Cancels the pending task so timer() cannot run against the cleared state below.
		this.cancel();
		_selectedPairs.clear();

		_lstr = null;

		_remoteSupportsIce = null;
		_componentIds		= null;
		_agreedComponentsNum = 0;
		_ports = null;

		_interfaces= null;

		_candidatesCreator = null;

		_defaultCandidates.clear();

		_iceEngine = null;
		_remoteCandidates.clear();

		_isControlling = true;

		_iceSession = null;
		_isFirstMediaSession = false;

		_unnecessaryConnectionClosed = false;

		_enableLocalIPV6 = false;

		_myId = null;

		// Indicator if mediaSessionCreate Notification was sent for this media session.
		_mediaSessionCreated = false;

		// Indicator if mediaSessionReady Notification was received for this media session.
		_mediaSessionReadyToUseReceived = false;
		
		// Boolean values of mediaSessionReady Notification .
		_isMediaSessionReady = false;

		_name = null;

		_defaultChanged = false;
		
		_iceProcessStarted = false;

		// Returns the history buffer to the pool exactly once; the null assignment makes addInfo a
		// no-op from now on.
		if(m_globalInfo!=null) {
			PoolsMgr.getInstance().returnStringBuffer(m_globalInfo);
			m_globalInfo = null;
		}
		
	}

	
	public InterfacesHolder getNetorkInterfaces() {
		return this._interfaces;
	}
	
	/**
	 * Live map, passed to the engine in timer() so it can tell selected pairs from the rest.
	 */
	public HashMap<Integer, Pair> getSelectedPairs() {
		return _selectedPairs;
	}
		
	public ICandidate getSelectedRemoteCanidate(int componentId) {
		Pair p = _selectedPairs.get(componentId);
		if(p != null) {
			return p.getRemoteCandidate();
		}
		return null;		
	}
	
	/**
	 * Used only by a lite local agent, and only while its engine is Running; a full local agent
	 * returns at once.
	 */
	public void setReceivedSelectedCandidates(
			List<ICandidate> remoteSelectedCandidates) {
		if(this._iceSession
				.getLocalIceMode() == IceSupportMode.Full) {
			return;
		}
		if(_iceEngine.getState() == CheckListState.Running) {
			_iceEngine
				.setReceivedSelectedCandidates(remoteSelectedCandidates);
		}
		
	}

	/**
	 * Applies only to pairs selected so far; a pair added later keeps its connection's current
	 * size.
	 */
	public void setSendBufferSize(int size) {
		if (_logger.isLoggable(Level.FINE))
			_logger.fine("Set new Send buffer size for MS = "+ toString());
		Pair pair;
		for (Integer componentId : _selectedPairs.keySet()) {
			pair = _selectedPairs.get(componentId);
			pair.getLocalCandidate().getServerConnection().setSendBufferSize(size);
		}
	}

	/**
	 * Same scope as the send size: only the local server connections of the currently selected
	 * pairs.
	 */
	public void setReceiveBufferSize(int size) {
		if (_logger.isLoggable(Level.FINE))
			_logger.fine("Set new Recive buffer size for MS = "+ toString());
		Pair pair;
		for (Integer componentId : _selectedPairs.keySet()) {
			pair = _selectedPairs.get(componentId);
			pair.getLocalCandidate().getServerConnection().setReceitveBufferSize(size);
		}
	}
}

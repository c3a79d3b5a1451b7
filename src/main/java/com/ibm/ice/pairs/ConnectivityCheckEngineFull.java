/*
 * Runs the connectivity check list of one media session for a full ICE agent. It pairs local and
 * remote candidates, groups the pairs by foundation, schedules one check per scheduler tick,
 * reacts to incoming checks and responses, and decides when to nominate or give up.
 * setRemoteCandidates calls prepareIceChecking, which builds and sorts _allPairsList through
 * createPairs, groups it into _foundationTable and leaves the list Frozen. startIceChecking,
 * called directly or through unfreezeFoundation, fills _checkList and registers with the work
 * scheduler; executeWork then takes a pair from the triggered queue first, or else from
 * _checkList. The callbacks for received checks, successes, failures and role conflicts update
 * pair states, _validList and the triggered queue, and completeConnectivityCheckProcess ends the
 * list. Checks that arrive before any pair exists are parked in _waitngStrayConnectivityChecks and
 * matched when createPairs runs.
 */
package com.ibm.ice.pairs;

import com.ibm.ice.api.CandidateType;
import com.ibm.ice.api.ICandidate;
import com.ibm.ice.api.IceSupportMode;
import com.ibm.ice.candidates.Candidate;
import com.ibm.ice.candidates.CandidatesCreator;
import com.ibm.ice.candidates.LocalCandidate;
import com.ibm.ice.candidates.LocalPeerReflexiveCandidate;
import com.ibm.ice.candidates.PriorityCalculator;
import com.ibm.ice.connections.IceConnection;
import com.ibm.ice.impl.MediaSessionImpl;
import com.ibm.ice.impl.PoolsMgr;
import com.ibm.ice.pairs.Pair.PairState;
import com.ibm.utils.Configuration;
import com.ibm.utils.TransportType;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectivityCheckEngineFull extends ConnectivityCheckEngine{
	
	private static Logger	_logger	= Logger.getLogger(ConnectivityCheckEngineFull.class
			.getName());
	
	//This List is filled in when we create stray connectivity checks, it is used when createPairs is performed
	private  List<WaitingConnectivityCheck> _waitngStrayConnectivityChecks= new Vector<WaitingConnectivityCheck>();
	
	// This list holds all pairs created 
	// on this same check list.
	private List<Pair> _checkList = new Vector<Pair>();
	
	//This list represents the trigger queue list
	private List<TriggeredPair> _triggeredCheckList = new Vector<TriggeredPair>();
	
	//This hashTable holds all the pairs created on the check list
	//sorted by foundation: on List of pairs for each foundation(created when creating all the pairs)
	private Hashtable<Long,FoundationPairs> _foundationTable=new Hashtable<Long, FoundationPairs> ();
	
	/**
	 * Lets roleConflict switch the local role at most once: the first conflict flips it and sets
	 * this flag, and later conflicts are only logged.
	 */
	private Boolean _roleChanged = false;
	
	/**
	 * Set just before completeAllConnectivityChecks runs, so later responses and failures return
	 * early from completeConnectivityCheckProcess instead of finishing the list a second time.
	 */
	private boolean _checkListDone = false;
	
	/**
	 * Makes the "Execute Work timer." entry appear only on the first tick that finds the list
	 * Running.
	 */
	private boolean _isFirstTimer = true;
	
	public ConnectivityCheckEngineFull (MediaSessionImpl session){
		super(session);	
	} 
	
	
	/**
	 * Ends the session without pairs when the remote side has no ICE support. Otherwise it builds
	 * pairs and foundation groups, then calls getIceConnection on every pair and discards the
	 * result, all before any check is sent.
	 */
	public void prepareIceChecking(){
		addMSInfo("Prepare IceChecking");
		if (_logger.isLoggable(Level.FINE))
			_logger.fine("prepareIceChecking "+_mediaSession);
		if (_mediaSession.getRemoteIceSupportType()==IceSupportMode.NoIce)
		{
			concludeNonIceMS();
			return;
		}
		createPairs();
		
		constructPairsPerFoundation();
		for (Pair pair : _allPairsList)
		{
			pair.getIceConnection();
		}
		
		// While Frozen, executeWork ignores ticks. Only startIceChecking or unfreezeFoundation
		// moves the list to Running.
		_state=CheckListState.Frozen;
	}
	
	/**
	 * Copies every grouped pair into _checkList, foundation by foundation, and sets only the first
	 * pair of each foundation to waiting; the other pairs keep their state. That first pair was
	 * added first from the priority-sorted _allPairsList. Example: foundation A holds p1 and p3,
	 * and foundation B holds p2. Then p1 and p2 become waiting and p3 is left as it was.
	 */
	@Override
	public synchronized void startIceChecking() {
		if (_logger.isLoggable(Level.FINE))
			_logger.fine("startIceChecking for = "+ _mediaSession);
		
		for (FoundationPairs foundationPairs : _foundationTable.values())
		{
			boolean first = true;
			for (Pair pair: foundationPairs.getPairsList())
			{
				if (first)
				{
					// The state becomes Running only inside the loop. With an empty foundation
					// table it stays as it was, and executeWork keeps ignoring ticks even though
					// the list is registered.
					_state=CheckListState.Running;
					pair.setState(PairState.waiting);
					first = false;
				}
				_checkList.add(pair);
			}
		}
		printCheckList();
		
		 // Registers the list so the scheduler calls executeWork on each TA timer tick.
		 _mediaSession.getIceSession().getWorkScheduler().addCheckList(this);
	}
	  
	
	/**
	 * Sends at most one check per tick, and only while the list is Running.
	 */
	public synchronized void executeWork() {
		
		if (_state != CheckListState.Running){
			addMSInfo("Received TA timer on not Running MS");
			if (_logger.isLoggable(Level.FINE))
				_logger.fine("Received TA timer on not Running MS. MediaSession = "+_mediaSession+" "+_state);

			return;
		}
		
		if (_isFirstTimer){
			addMSInfo("Execute Work timer.");
			_isFirstTimer = false;
		}
		if (_logger.isLoggable(Level.FINEST))
			_logger.finest("Received TA timer. MediaSession = "+ _mediaSession);
		
		// Triggered checks come first. getPairFromTriggeredQueue removes the pair it returns, but
		// getPairFromCheckList leaves its pair in _checkList. That pair's state must therefore
		// change after sending, or the next tick picks it again.
		TriggeredPair ccpair= getPairFromTriggeredQueue();
		if (ccpair==null){
			ccpair=getPairFromCheckList();
		}
		if (ccpair!=null){
			if (_logger.isLoggable(Level.FINER)){
				_logger.finer("Running connectivity check on " + ccpair);
			}
			ccpair.sendConnectivityCheck();
		} else{
			if (_logger.isLoggable(Level.FINEST)){
				_logger.finest("No Pair found to execute.");
			}
		}
	} 
	
	/**
	 * Returns the highest-priority waiting pair. Frozen pairs are considered only when nothing is
	 * waiting. On equal priority the earlier pair in the list wins, because the comparison is
	 * strict. Example: waiting pairs at 5 and 9 plus a frozen pair at 20 give 9. Returns null when
	 * no pair is waiting or frozen.
	 */
	private TriggeredPair getPairFromCheckList(){
		Pair pair;
		TriggeredPair ccpair=null;
		for (Iterator<Pair> iter = _checkList.iterator(); iter.hasNext();)
		{
			pair = iter.next();
			if (pair.getState()==PairState.waiting)
			{
				if (ccpair==null)
				{
					ccpair=pair;
				}		
				else if (ccpair.getPriority()<pair.getPriority())
				{
					ccpair=pair;
				}
			}
		}
					
		if (ccpair!=null){
			StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
			buff.append(" Found Waiting pair in check list = ");
			buff.append(ccpair);
			addMSInfo(buff);
			if (_logger.isLoggable(Level.FINER))
				_logger.finer(buff.toString());
			PoolsMgr.getInstance().returnStringBuffer(buff);
		}
		else {
			// Fallback pass: when nothing is waiting, the best frozen pair is checked directly, so
			// checking goes on even if no foundation gets unfrozen.
			for (Iterator<Pair> iter = _checkList.iterator(); iter.hasNext();)
			{
				pair = iter.next();
				if (pair.getState()==PairState.frozen)
				{
					if (ccpair==null)
					{
						ccpair=pair;
					}		
					else if (ccpair.getPriority()<pair.getPriority())
					{
						ccpair=pair;
					}
				}
			}
			if (ccpair!=null){
				if (_logger.isLoggable(Level.FINER))
					_logger.finer("Found Frozen pair in check list "+ccpair);
			}
		}
		return ccpair;
	}

	/**
	 * Picks the highest-priority queued pair whatever its state, with ties going to the pair
	 * queued first. It removes that pair, so each enqueue yields one check. Returns null on an
	 * empty queue.
	 */
	private TriggeredPair getPairFromTriggeredQueue(){
		TriggeredPair ccpair=null;
		for (Iterator<TriggeredPair> iter = _triggeredCheckList.iterator(); iter.hasNext();)
		{
			TriggeredPair pair = iter.next();
			if (ccpair==null){
				ccpair=pair;
			}		
			else if (ccpair.getPriority()<pair.getPriority())
			{
				ccpair=pair;
			}
		}
		if (ccpair!=null)
		{
			_triggeredCheckList.remove(ccpair);
			StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
			buff.append("Found pair in triggered queue = ");
			buff.append(ccpair);
			addMSInfo(buff.toString());
            if (_logger.isLoggable(Level.FINER))
                _logger.finer(buff.toString());
			PoolsMgr.getInstance().returnStringBuffer(buff);
		}
		return ccpair;
	} 
	
	/**
	 * Duplicates are found with contains, which uses the pair's equals, and an already queued pair
	 * is left alone. Otherwise the pair is set to waiting and appended.
	 */
	public synchronized void addToTriggerQueue(TriggeredPair pair) {
		if (_triggeredCheckList.contains(pair))
		{
			StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
			buff.append(" The current pair is already in triggerQueue = ");
			buff.append(pair);
			addMSInfo(buff);
			if (_logger.isLoggable(Level.FINER))
				_logger.finer(buff.toString());
			PoolsMgr.getInstance().returnStringBuffer(buff);
			
			return;	
		}
		// Setting waiting also makes the pair eligible in getPairFromCheckList if it is in
		// _checkList, so the pair can be picked by either path.
		pair.setState(PairState.waiting);
		
		
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append(" Add to Triggered queue: ");
		buff.append(pair);
		addMSInfo(buff);
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(buff.toString());
		PoolsMgr.getInstance().returnStringBuffer(buff);
		
		_triggeredCheckList.add(pair);

	}
	
	/**
	 * Groups _allPairsList into _foundationTable keyed by pair foundation, creating a bucket the
	 * first time a foundation is seen. Pairs enter each bucket in _allPairsList order, which
	 * createPairs has already sorted by priority.
	 */
	private void constructPairsPerFoundation(){
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(" constructPairsPerFoundation started");
		
		Pair p;
		for (Iterator<Pair> iter = _allPairsList.iterator(); iter.hasNext();)
		{
			p = iter.next();

			FoundationPairs foundationPairs=_foundationTable.get(p.getPairFoundation());
			if (foundationPairs==null)
			{
				foundationPairs= new FoundationPairs();
				_foundationTable.put(p.getPairFoundation(), foundationPairs);
			}

			foundationPairs.addPair(p);
		}
		printPairsPerFoundation();
	}
	 
	

	/**
	 * Creates a pooled Pair for every remote and local candidate that canBePaired. If a waiting
	 * check, from the media session or parked here, has the same local and remote address, the
	 * pair reuses that connection and is queued as triggered, and the waiting entry is used up.
	 * Leftover waiting checks then go through stray handling, and _allPairsList ends sorted by
	 * descending priority.
	 */
	@Override
	public synchronized  void createPairs() {
		
		if (_logger.isLoggable(Level.FINER))
			_logger.finer("create Pairs. MediaSession = "+_mediaSession);

		Iterator<LocalCandidate> localCandidatesIter =null;
		Iterator<ICandidate> remoteCandidatesIter =null;
		List<LocalCandidate> localCandidates = _mediaSession.getLocalCandidateList();
		List<WaitingConnectivityCheck> waitingConnections=_mediaSession.getWaitingConnections();
		// Without a session list, the parked stray list itself is used, so matches and the final
		// clear act directly on _waitngStrayConnectivityChecks.
		if (waitingConnections==null){
			waitingConnections=_waitngStrayConnectivityChecks;
		}
		else{
			waitingConnections.addAll(_waitngStrayConnectivityChecks);
		}
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("\nwaitingConnections = \n");
		buff.append(waitingConnections);
		buff.append("\nlocalCandidates = \n");
		buff.append(localCandidates);
		buff.append("\nremoteCandidate = \n");
		buff.append(_remoteCandidatesList);
		addMSInfo(buff);
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(buff.toString());
		PoolsMgr.getInstance().returnStringBuffer(buff);
			
		LocalCandidate localCandidate;
		for (remoteCandidatesIter=_remoteCandidatesList.iterator();remoteCandidatesIter.hasNext();){
			Candidate remoteCandidate = (Candidate)remoteCandidatesIter.next();
			for (localCandidatesIter=localCandidates.iterator();localCandidatesIter.hasNext();){
				localCandidate = localCandidatesIter.next();
				if (localCandidate.canBePaired(remoteCandidate))
				{	
					Pair cPair;
					IceConnection connectionToUse = null;
					// A match needs exact InetSocketAddress equality on both ends: the local
					// candidate with the connection's local address, and the remote candidate with
					// its remote address. The first match wins.
					if (waitingConnections!=null && waitingConnections.size()!=0){
						Iterator<WaitingConnectivityCheck> iter = waitingConnections.iterator();
						while (iter.hasNext()) {
							WaitingConnectivityCheck waitingConnection=iter.next();
							InetSocketAddress conLocal=waitingConnection.getIceConnection().getLocalAddress();
							InetSocketAddress conRemote=waitingConnection.getIceConnection().getRemoteAddress();
							if (localCandidate.getAddress().equals(conLocal) &&
									remoteCandidate.getAddress().equals(conRemote))
							{
								iter.remove();
								connectionToUse = waitingConnection.getIceConnection();
								waitingConnections.remove(waitingConnection);
								break;
							}
						}
					}
					cPair = PoolsMgr.getInstance().getNewPair();
					cPair.init(_mediaSession,localCandidate, remoteCandidate, _mediaSession.isControlling(), this, connectionToUse);
					if (connectionToUse!=null)
					{
						// A check has already arrived on this connection, so the pair gets a
						// triggered check ahead of ordinary ones.
						addToTriggerQueue(cPair);
					}
					
						// addPair keeps only one of any pairs that are equal, preferring the
						// higher priority.
						addPair(cPair);						
				}
			}
		}
		// Entries that matched no pair are handled now that _allPairsList exists. Clearing the
		// list afterwards makes each one run once.
		if (waitingConnections!=null){
			for (Iterator<WaitingConnectivityCheck> iter = waitingConnections.iterator(); iter.hasNext();) {
				WaitingConnectivityCheck stray=iter.next();
				checkStrayConnecivityCheck(stray.getIceConnection(), stray.getPriority(), stray.getUseCandidate(), stray.getIsControlling(), stray.getIsControlled(), stray.getTieBreaker());
			}
			waitingConnections.clear();
		}
		

		// PairCompare orders by descending priority, so priorities 3, 9, 5 become 9, 5, 3.
		// constructPairsPerFoundation relies on this order.
		Collections.sort(_allPairsList, new PairCompare());
		
		if (_logger.isLoggable(Level.FINER))
			_logger.finer("Pairs After Sort");
		printPairs(_allPairsList, "All Pairs");
	}
	
	/**
	 * Duplicates are found with indexOf, which uses equals. A higher-priority duplicate replaces
	 * the old pair but is appended at the end, not put back in its slot. An equal or lower one is
	 * dropped. Example: existing 100, new 120 gives a replacement; new 100 is ignored.
	 */
	private void addPair(Pair pair){
		if (_logger.isLoggable(Level.FINER))
			_logger.finer("Adding Pair to the _allPairsList");
		int index = _allPairsList.indexOf(pair);
		if (index != -1) {
			Pair p = _allPairsList.get(index);
			if (pair.getPriority() > p.getPriority()) {
				if (_logger.isLoggable(Level.FINER))
					_logger.finer("New pair replacing existing pair with lower priority: " + p);
				_allPairsList.remove(index);
				_allPairsList.add(pair);					
			}
			else {
				if (_logger.isLoggable(Level.FINER))
					_logger.finer("Ignoring new pair because it is lower priority than: " + p);
			}
		}
		else
			_allPairsList.add(pair);
	}

	/**
	 * Remote candidates accumulate across calls; the list is created with the first call's size as
	 * capacity. Each call runs prepareIceChecking over the whole accumulated list, and addPair
	 * drops re-created pairs equal to existing ones unless their priority is higher.
	 * remoteCandidates must not be null.
	 */
	@Override
	public synchronized void setRemoteCandidates(List<ICandidate> remoteCandidates){
		if (_remoteCandidatesList==null)
			_remoteCandidatesList  = new Vector<ICandidate>(remoteCandidates.size());
		_remoteCandidatesList.addAll(remoteCandidates);

		prepareIceChecking();
	}
	
	/**
	 * Switches between controlling and controlled once per engine and recalculates the priority of
	 * every pair in _allPairsList, because pair priority takes the controlling flag. The lists are
	 * not re-sorted. Both selection methods scan for the maximum on every tick, so the new
	 * priorities apply from the next tick.
	 */
	private void roleConflict(){
		StringBuffer buff = null;
		buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("MediaSession = ");
		buff.append(_mediaSession);
		buff.append(" Role conflict. Current isControlled = ");
		buff.append(_mediaSession.isControlling());
		addMSInfo(buff);
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(buff.toString());
		PoolsMgr.getInstance().returnStringBuffer(buff);
		if (_roleChanged == false)
		{
			_roleChanged = true;
			if (_mediaSession.isControlling() == true)
				_mediaSession.setIsControlling(false);
			else
				_mediaSession.setIsControlling( true);
			//recalculate priority for all pairs
			Pair pair;
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("Recalculating priority for all Pairs");	
			for (Iterator<Pair> iter = _allPairsList.iterator(); iter.hasNext();)
			{
				pair = iter.next();
				pair.calculatePairPriority();
			}
		}
		else
		{
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("Role was already changed. Do Nothing");
		}		
	}
	
	/**
	 * Success calls this with waiting and failure calls it with failed. If the list is still
	 * Frozen and knows the foundation, startIceChecking runs first. The foundation's bucket is
	 * then removed and its still-frozen pairs take the given state. Example: a failure on
	 * foundation F turns F's frozen pairs p2 and p3 into failed.
	 */
	@Override
	public synchronized void unfreezeFoundation(long pairFoundation, PairState state) {
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("MediaSession = ");
		buff.append(_mediaSession);
		buff.append(" foundation = ");
		buff.append(pairFoundation);
		buff.append(" state = "); 
		buff.append(state);
		addMSInfo(buff);
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(buff.toString());
		PoolsMgr.getInstance().returnStringBuffer(buff);
		if (_state==CheckListState.Frozen && _foundationTable.containsKey(pairFoundation)){
			startIceChecking();
		}
		// Removing the bucket means a second unfreeze of the same foundation falls into the else
		// branches, so each foundation's pairs are set only once.
		FoundationPairs foundationPairs=_foundationTable.remove(pairFoundation);
		if (foundationPairs!=null){			
			for (Pair pair:foundationPairs.getPairsList())
			{
				if (pair.getState() == PairState.frozen)
				{
					// Reached only if the list is still Frozen here. The list is then moved to
					// Running and registered with the scheduler before the pair states change.
					if (_state==CheckListState.Frozen){
						if (_logger.isLoggable(Level.FINER))
							_logger.finer("The checkList for mediaSession = "+_mediaSession+" become Running..");
						_state=CheckListState.Running;
							 _mediaSession.getIceSession().getWorkScheduler().addCheckList(this);
					}
					pair.setState(state);	
				}
			}
		}
		else if (_state==CheckListState.Frozen){
			// An unknown foundation still starts a Frozen list, so checking is not held back by a
			// foundation with no pairs here.
			startIceChecking();
		}else{
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("There are no frozen Pairs for foundation = "+pairFoundation);
		}
	} 
	
	/**
	 * Used when the mapped address differs from the local candidate's address. If some candidate
	 * from getAllCandidates has the mapped address, the new pair uses it with the same remote
	 * candidate, a recalculated priority and foundation, and a srflx-type check priority.
	 * Otherwise a local peer-reflexive candidate is learned and the original pair's priority,
	 * foundation and check priority are copied. The new pair goes into _allPairsList only, not
	 * _checkList.
	 */
	private Pair createValidPair(Pair pair, InetSocketAddress mappedAddress) {
		StringBuffer buff = null;
		buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("MediaSession = ");
		buff.append(_mediaSession);
		buff.append("Looking for local candidate fit for mappedAddress = ");
		buff.append(mappedAddress);
		
		Pair validPair = null;
		List<LocalCandidate> localCandidatesList = _mediaSession.getAllCandidates();
		LocalCandidate localCandidate;
		for (Iterator<LocalCandidate> iter = localCandidatesList.iterator(); iter.hasNext();)
		{
			localCandidate = iter.next();
			if (localCandidate.getAddress().equals(mappedAddress))
			{
				long pairPriority =Pair.calculatePairPriority(localCandidate, pair.getRemoteCandidate(), _mediaSession.isControlling());	
				long pairFoundation=Pair.calculatePairFoundation(localCandidate, pair.getRemoteCandidate());
				int priorityForConnectivityCheck=PriorityCalculator.getInstance().calculatePriority(CandidateType.srflx, localCandidate.getObtainedAddress(), _mediaSession.getNetorkInterfaces(),localCandidate.getComponentId());
				IceConnection iceConnection=pair.getIceConnection();
				// The connection moves to the new pair: it is read from the old pair and then
				// released there, so only the valid pair owns it.
				pair.releaseIceConnection();
				validPair = PoolsMgr.getInstance().getNewPair();
				validPair.init(_mediaSession,pair.getComponentId(), pairPriority, pairFoundation, iceConnection, this, priorityForConnectivityCheck,localCandidate,pair.getRemoteCandidate());
				break;
			}
		}
		if (validPair == null) // peer reflexive
		{
			buff.append("Peer Reflexive candidate learned.");
			CandidatesCreator candidatesCreator =_mediaSession.getCandidatesCreator();
			
			LocalPeerReflexiveCandidate localCandidate2 = candidatesCreator.createPeerReflexiveCandidate(pair, mappedAddress);
			IceConnection iceConnection=pair.getIceConnection();
			pair.releaseIceConnection();
			validPair = PoolsMgr.getInstance().getNewPair();
			validPair.init(_mediaSession,pair.getComponentId(), pair.getPriority(), pair.getPairFoundation(), iceConnection, this, pair.getPriorityForConnectivityCheck(),localCandidate2, pair.getRemoteCandidate());
		}
		addMSInfo(buff);
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(buff.toString());
		PoolsMgr.getInstance().returnStringBuffer(buff);
		
		addPair(validPair);	
		return validPair;
	}
	
	/**
	 * Decides whether the list is finished, and does nothing unless it is Running and not yet
	 * done. With checkAllPairs set, it finishes only when no pair is pending. Otherwise, once
	 * every agreed component has a valid pair, it finishes unless no shared foundation exists yet
	 * and pairs are still pending; with fewer components it waits until nothing is pending.
	 * Example: two components are valid on foundations A and B while a pair is still waiting, so
	 * it returns and waits.
	 */
	private void completeConnectivityCheckProcess(Pair pairResponsed) {
		
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("completeConnectivityCheckProcess. MediaSession = ");
		buff.append(_mediaSession);
		
		if (!( _state == CheckListState.Running) || _checkListDone)
		{
			if( _state == CheckListState.Completed)
				buff.append("MediaSession is Nominated.");
			else{
				buff.append("Check list done. State = ");
				buff.append(_state);
			}
			addMSInfo(buff);
			if (_logger.isLoggable(Level.FINER))
				_logger.finer(buff.toString());
			return;
		}
		
		addMSInfo(buff);
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(buff.toString());
		PoolsMgr.getInstance().returnStringBuffer(buff);
		// check if we need to check all pairs
		if (Configuration.getInstance().checkAllPairs())
		{
			// check if there are pairs in the check list that need to be done.
			if (havePairsInCheckList()) 
				return;
		}
		else
		{
			// Check if we have a valid pair for each component
			if (_validComponentPairs == _mediaSession.getAgreedComponentsNum()) 	
			{     	
				if ( (getFoundationToNominate() == -1) && havePairsInCheckList() ) 
				{
					addMSInfo("We don't have valid pairs with the same foundation yet");
					if (_logger.isLoggable(Level.FINER))
						_logger.finer("We don't have valid pairs with the same foundation yet"+_mediaSession.toString());
					return;
				}				
				addMSInfo("We have valid pair for each component. Stop Connectivity Check for mediaSession");
				
				if (_logger.isLoggable(Level.FINE))
					_logger.fine("We have valid pair for each component. Stop Connectivity Check for mediaSession = "+_mediaSession.toString());
			} 
			else // we don't have the needed amount of valid pairs yet
			{ 
				if (havePairsInCheckList()) 
					return;						
			}
		}
		

		// Setting the flag before completing makes any later call return at the first check above.
		_checkListDone = true;
		completeAllConnectivityChecks();
	}
	
	/**
	 * Returns true if any pair in _checkList is waiting, in progress or frozen; succeeded and
	 * failed pairs do not count, and an empty list gives false. Pairs held only in _allPairsList
	 * or the triggered queue are not looked at.
	 */
	private boolean havePairsInCheckList(){
		for (Iterator<Pair> iter = _checkList.iterator(); iter.hasNext();)
		{
			Pair pair = iter.next(); 	
			if ( (  (pair.getState() == PairState.waiting) ||   
					(pair.getState() == PairState.in_progress) ||   
					(pair.getState() == PairState.frozen)) )
			{
				addMSInfo("CheckList not done yet.");
				if (_logger.isLoggable(Level.FINER))
					_logger.finer("CheckList not done yet.");
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Does nothing once Closed. Sorts _validList by descending priority. If every component is
	 * valid and a foundation is shared, the controlling agent starts nomination and the controlled
	 * agent waits for nominated pairs. Otherwise the list becomes Failed and the session is told
	 * it is not ready.
	 */
	private void completeAllConnectivityChecks() {
		
		if (_state==CheckListState.Closed)
		{
			addMSInfo("MS already Closed = ");
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("MS already Closed = ");
			return;

		}
		addMSInfo("All connectivity checks complete");
		if (_logger.isLoggable(Level.FINE))
			_logger.fine("All connectivity checks complete for MediaSession = "+_mediaSession);
		printPairs(_allPairsList, "All Pairs");
		Collections.sort(_validList, new PairCompare());
		printPairs(_validList, "Valid Pairs");
		boolean isValidPairForAllComponents = false;
		// Check if we have a valid pair for each component
		if (_validComponentPairs == _mediaSession.getAgreedComponentsNum()) 	
		{
			long foundationToNominate = getFoundationToNominate();       
			if (foundationToNominate != -1)       
			{
				isValidPairForAllComponents = true;
				if (_mediaSession.isControlling())
					startNominate(foundationToNominate);
				else { 
					addMSInfo("This is the controlled agent. Waiting for nominated pairs");
					if (_logger.isLoggable(Level.FINER))
						_logger.finer("This is the controlled agent. Waiting for nominated pairs");
				}
			}
		}
		if (isValidPairForAllComponents == false)		
		{
			addMSInfo("Can't establish call - not enough valid pairs found");
			if (_logger.isLoggable(Level.WARNING))
				_logger.warning("Can't establish call - not enough valid pairs found");
			printPairs(_validList, "Valid Pairs");
			_state=CheckListState.Failed;
			_mediaSession.callMediaSessioReady(false);			
		}
	}
	
	/**
	 * Marks every valid pair of the chosen foundation as nominated and queues each one for a
	 * triggered check, so one new check goes out per nominated pair.
	 */
	private void startNominate(long foundationToNominate) {
		addMSInfo("Start Nomination");
		if (_logger.isLoggable(Level.FINE))
			_logger.fine("Start Nomination for MediaSession = "+_mediaSession);
		Set<Integer> selectedComponents = new HashSet<Integer>();
		// starting nomination for validlist
		// we need to nominate all the pair from the foundation to be nominated
		for (Iterator<Pair> iter = _validList.iterator(); iter.hasNext();)
		{
			Pair pToNominate = iter.next(); 
			if (pToNominate.getPairFoundation() == foundationToNominate)
			{
		
				pToNominate.setNominatePair(true);
				selectedComponents.add(pToNominate.getComponentId());
				addToTriggerQueue(pToNominate);
			}
		}
	}
	
	/**
	 * With a single component, returns the foundation of the first valid pair, which is the
	 * highest-priority one after sorting. Otherwise, for each valid pair it counts the later pairs
	 * with the same foundation and returns as soon as the count reaches the agreed component
	 * number. Example: two components with valid foundations [A, B, A] give A at i=0, j=2. Returns
	 * -1 when none qualifies or the list is empty.
	 */
	private long getFoundationToNominate(){
		Pair vPair,tPair;
		int foundPairs;
		long foundation = -1;
		
		if (_mediaSession.getAgreedComponentsNum() == 1 && _validList.size() > 0)
			return _validList.get(0).getPairFoundation();
		
		// look for a foundation that has a valid pair for every component
		for (int i = 0; i < _validList.size(); i++) 
		{
			foundPairs = 1;
			vPair = _validList.get(i);
			for (int j = i + 1; j < _validList.size(); j++) 
			{
				tPair = _validList.get(j);
				if (vPair.getPairFoundation() == tPair.getPairFoundation())
				{
						foundPairs ++;
						if (foundPairs == _mediaSession.getAgreedComponentsNum())
						{
							foundation= vPair.getPairFoundation();
							return foundation;
						}
				}
			}
		}
		return foundation;
	}

	/**
	 * Applies a nomination for one component. Every queued triggered pair of that component is
	 * dropped, along with its waiting or frozen check-list pairs. In-progress pairs are stopped
	 * only if their priority is below the nominated pair's. Example: nominated 100, in-progress 80
	 * is cancelled, 120 keeps running. Succeeded and failed pairs stay.
	 */
	private void nominatedComponentReceived(Pair nominatedPair) {
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("MS = ");
		buff.append(_mediaSession);
		buff.append("NominatedComponentReceived. Pair = ");
		buff.append(nominatedPair);
	
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(buff.toString());
		//   look for triggered queue pairs with same component ID 
		for (Iterator<TriggeredPair> iter = _triggeredCheckList.iterator(); iter.hasNext();)
		{
			TriggeredPair triggeredPair = iter.next();
			if (triggeredPair.getComponentId() == nominatedPair.getComponentId())
			{
				buff.append("Removing pair from the triggeredCheckList = ");
				buff.append(triggeredPair);
				if (_logger.isLoggable(Level.FINER))
					_logger.finer(buff.toString());
				iter.remove();
			}
		}
		// look for checklist pairs with same component ID
		for (Iterator<Pair> iter = _checkList.iterator(); iter.hasNext();)
		{
			Pair checkListPair = iter.next();
			if (checkListPair.getComponentId() == nominatedPair.getComponentId())
			{
				if ((checkListPair.getState() == PairState.waiting) || 
						(checkListPair.getState() == PairState.frozen))
				{
					buff.append("Removing pair from the checkList = ");
					buff.append(checkListPair);
					if (_logger.isLoggable(Level.FINER))
						_logger.finer(buff.toString());
					iter.remove();
				}
				else if (checkListPair.getState() == PairState.in_progress)
				{
					// cancel Connectivity Check if pair with same component Id that 
					// was received later was found
					if(checkListPair.getPriority() < nominatedPair.getPriority())  
					{
						buff.append("Canceling ConnectivityCheck for pair = ");
						buff.append(checkListPair);
						if (_logger.isLoggable(Level.FINER))
							_logger.finer("Canceling ConnectivityCheck for pair = "+checkListPair);
						checkListPair.stopConnectivtyCheck();
						iter.remove();
					}
				}	
			}
		}
		
		addMSInfo(buff);
		PoolsMgr.getInstance().returnStringBuffer(buff);
	} 
	
	
	/**
	 * Handles a check that arrived on a connection no pair is known for. It is ignored once
	 * Closed, and if a role-conflict error was sent it stops there. Otherwise it answers right
	 * away. If no pairs exist yet the check is parked for createPairs; if they do, it is matched
	 * or paired now.
	 */
	@Override
	public synchronized void onStrayConnectivityCheck(IceConnection iceConnection, int priority, 
			boolean useCandidate, boolean isControlling, boolean isControlled, long tieBreaker) {
		if (_state == CheckListState.Closed){
			addMSInfo("MediaSession was already closed = ");
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("MediaSession was already closed = "+_mediaSession);
			return;
		}
		
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("Received a Stray connectivity check from:");
		buff.append(iceConnection);
		buff.append("MS = ");
		buff.append(_mediaSession);
		addMSInfo(buff);
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(buff.toString());
		PoolsMgr.getInstance().returnStringBuffer(buff);
		

		if (isRoleConflict(iceConnection, isControlling, isControlled, tieBreaker))
		{
			addMSInfo("Role Conflict detected. Error sent ...");
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("Role Conflict detected. Error sent = ");
			return;
		}
		
		// The response goes out before any pair is found. The peer's check therefore gets an
		// answer even when its candidate is unknown here.
		iceConnection.sendConnectivityCheckResponse();

		if (_allPairsList == null || _allPairsList.size() == 0)
		{
			addMSInfo("Adding waiting Stray Connecivity Check");
			if (_logger.isLoggable(Level.FINER))
			_logger.finer("Adding waiting Stray Connecivity Check on connection = "+iceConnection);

			_waitngStrayConnectivityChecks.add(new WaitingConnectivityCheck(iceConnection, priority, useCandidate,isControlling, isControlled, tieBreaker));
			return;
		}

		checkStrayConnecivityCheck(iceConnection, priority, useCandidate,
				isControlling, isControlled, tieBreaker);
	}

	/**
	 * Finds the component from the local candidate whose address equals the connection's local
	 * address, and uses -1 if there is none. An existing pair with the same component and both
	 * addresses gets listeners on the connection and a triggered check. If no pair matches, a new
	 * pair is built on this connection with a known or newly learned remote candidate and is only
	 * queued as triggered. It is not added to _allPairsList or _checkList.
	 */
	private void checkStrayConnecivityCheck(IceConnection iceConnection,
			int priority, boolean useCandidate, boolean isControlling,
			boolean isControlled, long tieBreaker) {
		int componentId=-1;
		
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("Local Candidates : \n");
		buff.append(_mediaSession.getLocalCandidateList());
		addMSInfo(buff);
		
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(buff.toString());
		
		
		buff.setLength(0);
		for (LocalCandidate lcandidate: _mediaSession.getLocalCandidateList()){
			if (lcandidate.getAddress().equals(iceConnection.getLocalAddress())){
				componentId = lcandidate.getComponentId();
				break;
			}
		}
		
		for (Pair pair: _allPairsList){
			if (pair.getComponentId()==componentId){
				
				if (pair.getLocalCandidate().getAddress().equals(iceConnection.getLocalAddress())&&
						pair.getRemoteCandidate().getAddress().equals(iceConnection.getRemoteAddress())){
					buff.append("Found Pair for ice Connection. Pair = ");
					buff.append(pair);
					buff.append(" connection = ");
					buff.append(iceConnection);
					addMSInfo(buff);
					if (_logger.isLoggable(Level.FINER))
						_logger.finer(buff.toString());
					pair.setListenersOnConnection();
					addToTriggerQueue(pair);
					PoolsMgr.getInstance().returnStringBuffer(buff);
					return;
				}
			}
		}
		Candidate remoteCandidate=getRemoteCandidate(componentId, iceConnection);
		// No remote candidate for this component and address means the peer is using an address it
		// never signalled. A peer-reflexive remote candidate is learned from the connection's
		// remote address, with UDP, the component and the check's priority, and is added to the
		// session.
		if (remoteCandidate==null) // Peer Reflexive create peer reflexive
		{
			buff.append("Create new Peer Reflexive from Connection = ");
			buff.append(iceConnection);
			buff.append(" MS = ");
			buff.append(_mediaSession);
			if (_logger.isLoggable(Level.FINER))
				_logger.finer(buff.toString());
			remoteCandidate = PoolsMgr.getInstance().getNewRemoteCandidate();
			remoteCandidate.init(iceConnection.getRemoteAddress(), TransportType.UDP, componentId, priority, 9999, CandidateType.prflx);
			_mediaSession.addRemoteCandidate(remoteCandidate);
		}
		
		LocalCandidate localCandidate=getlocalPairedCandidate(componentId, iceConnection, remoteCandidate);
		
		if (localCandidate!=null){
			buff.setLength(0);
			buff.append("Create new pair for localCandidate = ");
			buff.append(localCandidate);
			buff.append(" remoteCandidate = ");
			buff.append(remoteCandidate);
			addMSInfo(buff);
			if (_logger.isLoggable(Level.FINER))
				_logger.finer(buff.toString());
			Pair cPair= PoolsMgr.getInstance().getNewPair();
			cPair.init(_mediaSession,localCandidate, remoteCandidate,  _mediaSession.isControlling(), this,  iceConnection);
			addToTriggerQueue(cPair);
		}
		else
		{
			addMSInfo("Error !!! This should not happen !!!! ");
			if (_logger.isLoggable(Level.SEVERE))
				_logger.severe("Error !!! This should not happen !!!! ");
		}
		PoolsMgr.getInstance().returnStringBuffer(buff);
	}

	/**
	 * Returns the first local candidate whose address equals the connection's local address and
	 * that canBePaired with the remote candidate, or null if none.
	 */
	private LocalCandidate getlocalPairedCandidate(
			int componentId,
			IceConnection iceConnection, Candidate remoteCandidate) {
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("GetlocalPairedCandidate  MediaSession = ");
		buff.append(_mediaSession);
		buff.append(" for componentId = ");
		buff.append(componentId);
		buff.append(" RemoteCanidate = ");
		buff.append(remoteCandidate);
		buff.append(" IceConnection = ");
		buff.append(iceConnection);
		addMSInfo(buff);
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(buff.toString());
		PoolsMgr.getInstance().returnStringBuffer(buff);
		for (LocalCandidate localCandidate: _mediaSession.getLocalCandidateList()){

			if (localCandidate.getAddress().equals(iceConnection.getLocalAddress()) && 
						localCandidate.canBePaired(remoteCandidate))
			{
				return localCandidate;
			}
		}
		return null;
	}

	/**
	 * Returns the first remote candidate with the given component whose address equals the
	 * connection's remote address. Null tells the caller to learn a peer-reflexive candidate.
	 */
	private Candidate getRemoteCandidate(int componentId, IceConnection iceConnection) {
		Candidate remoteCandidate = null;
		for (Iterator<ICandidate> iter = _remoteCandidatesList.iterator(); iter.hasNext();)
		{
			ICandidate rCandidate=iter.next();
			if (rCandidate.getComponentId()==componentId){
				if (rCandidate.getAddress().equals(iceConnection.getRemoteAddress())){
					remoteCandidate=(Candidate) rCandidate;
					break;
				}
			}
		}
		return remoteCandidate;
	}


	/**
	 * Tie-breaker rule. When local is controlling, the error is sent if the local tie-breaker is
	 * at least the remote one. When local is controlled, it is sent if the local one is smaller.
	 * Example: controlling with local 10 and remote 7 sends the error and returns true. Local 5
	 * against 7 returns false and the caller switches role.
	 */
	public boolean sendServerRoleConflictError(IceConnection iceConnection, long remoteTieBreaker)
	{
		boolean sendRoleConflictResponse = false;
		if(_mediaSession.isControlling())							
		{
			if(Pair.s_tieBreaker >= remoteTieBreaker)				
				sendRoleConflictResponse = true;
		}			
		else
		{
			if(Pair.s_tieBreaker < remoteTieBreaker)					
				sendRoleConflictResponse = true;
		}	
		
		if(sendRoleConflictResponse)
		{
			StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
			buff.append("MS ");
			buff.append(_mediaSession);
			buff.append(" sendServerRoleConflictError = send Error response on connection = ");
			buff.append(iceConnection);
			addMSInfo(buff);
			if (_logger.isLoggable(Level.FINER))
				_logger.finer(buff.toString());
			PoolsMgr.getInstance().returnStringBuffer(buff);
			
			iceConnection.sendConnectivityCheckRoleConflictResponse();			
		}
		return sendRoleConflictResponse;	
	}
	
	/**
	 * A conflict exists when both sides claim controlling or both claim controlled. Either an
	 * error is sent and true stops the caller, or the local role is flipped and false lets the
	 * caller process the check under the new role. With no conflict it returns false.
	 */
	private boolean isRoleConflict(IceConnection iceConnection, boolean isControlling,
			boolean isControlled, long tieBreaker){
		if ((_mediaSession.isControlling() == true && isControlling == true) || 		//CASE 1
				(_mediaSession.isControlling() == false && isControlled == true))   	//CASE 2			
		{
			StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
			buff.append("roleConflict detected :  MS = ");
			buff.append(_mediaSession);
			buff.append("_session.isControlling() = ");
			buff.append(_mediaSession.isControlling());
			buff.append(" remote isControlled = ");
			buff.append(isControlled);
			buff.append(" remote isControlling = ");
			buff.append(isControlling);
			addMSInfo(buff);
			if (_logger.isLoggable(Level.FINER))
				_logger.finer(buff.toString());
			PoolsMgr.getInstance().returnStringBuffer(buff);
			
			if (sendServerRoleConflictError(iceConnection, tieBreaker)) //CASE 3
				return true; 		
			roleConflict(); // needs to be invoked only for NONCASE 3
		}		
		return false;
	}

	
	/**
	 * Handles a check received on a known pair. It is ignored once Closed, and once Completed it
	 * is only answered. Otherwise role conflicts are resolved first, then the check is answered.
	 * Pairs that have not succeeded and are not about to be nominated get a triggered check. A
	 * controlled agent seeing the use-candidate flag either nominates at once or defers nomination
	 * until its own check succeeds.
	 */
	@Override
	public synchronized void onConnectivityCheck(Pair pair, int priority,
			boolean useCandidate, boolean isControlling, boolean isControlled, long tieBreaker) {
		
		if (_state == CheckListState.Closed){
			addMSInfo("onConnectivityCheck:: MediaSession was already closed = ");
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("MediaSession was already closed = "+_mediaSession);
			return;
		}
		
		if (_state == CheckListState.Completed){
			pair.sendConnectivityCheckResponse();
			return;
		}
		
		StringBuffer buff=null;
		buff =PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("Connectivity Check Received for Pair = ");
		buff.append(pair);
		addMSInfo(buff);
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(buff.toString());
		
		if (isRoleConflict(pair.getIceConnection(), isControlling, isControlled, tieBreaker))
		{
			buff.setLength(0);
			buff.append("Role Conflict detected. Error sent = ");
			buff.append(pair);
			addMSInfo(buff);
			if (_logger.isLoggable(Level.FINER))
				_logger.finer(buff.toString());
			PoolsMgr.getInstance().returnStringBuffer(buff);
			return;
		}
		
		pair.sendConnectivityCheckResponse();
		buff.setLength(0);
		if(pair.getState() == PairState.succeeded)
		{
			buff.append("This pair is already succeeded. Pair = ");
			buff.append(pair);
			addMSInfo(buff);
			if (_logger.isLoggable(Level.FINER))
				_logger.finer(buff.toString());
		} 
		else if (pair.shouldNominate())
		{
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("This pair is about to be nominated. Pair = "+this.toString());
		}
		else
		{
			if(pair.getState() == PairState.in_progress)
			{
				 // The pending retransmissions are stopped so the triggered check replaces the
				 // check already in progress.
				 pair.stopRetransmissions();				
			}
			buff.append("addToTriggeredCheckList connection = ");
			buff.append(pair);
			addMSInfo(buff);
			if (_logger.isLoggable(Level.FINE))	
				_logger.fine(buff.toString());
			addToTriggerQueue(pair);			
		}
		
		buff.setLength(0);
		if (_mediaSession.isControlling() == false && useCandidate == true)
		{
			addMSInfo("Controlled  && useCandidate == true");
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("Controlled  && useCandidate == true");
			if (pair.getState() == PairState.succeeded)
			{				
				buff.append("Nominate the pair");
				buff.append(pair);
				addMSInfo(buff);
				if (_logger.isLoggable(Level.FINER))
					_logger.finer(buff.toString());
				nominatedComponentReceived(pair);  
				newNominatedValidPair(pair);
			}
			else
			{
				buff.append("This pair is waiting state. Will be nominated when success response received. Pair = ");				
				buff.append(pair);
				addMSInfo(buff);
				if (_logger.isLoggable(Level.FINER))
					_logger.finer(buff.toString());
				
				pair.setNominatedWhenResponseArrive(true);
			}			
		} 
		
		PoolsMgr.getInstance().returnStringBuffer(buff);
	}
	
	
	/**
	 * Ignores responses once Closed, on pairs that already succeeded, and on pairs ready to be
	 * nominated. Otherwise the pair leaves the trigger queue and becomes succeeded. The valid pair
	 * is the pair itself when the mapped address equals its local address, and a new pair built by
	 * createValidPair when it does not. Then the foundation is unfrozen, a deferred nomination
	 * runs, and completion is checked.
	 */
	@Override
	public synchronized void onConnectivityCheckSucceded(Pair pair, InetSocketAddress mappedAddress) {
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("Received success connectivity check. on Pair = ");
		buff.append(pair);
		addMSInfo(buff);
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(buff.toString());
		PoolsMgr.getInstance().returnStringBuffer(buff);
		
		if (_state == CheckListState.Closed){
			addMSInfo("onConnectivityCheckSucceded:: MediaSession was already closed = ");
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("MediaSession was already closed = ");
			return;
		}
		
		if (pair.getState() == PairState.succeeded) { 
			addMSInfo("Pair already in succeeded state. Ignoring.");
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("Pair already in succeeded state. Ignoring.");
			return;
		}
		
		if (pair.shouldNominate()) {
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("Received a response on a pair which is ready to be nominated. Ignoring.");
			return;
		}
		
		if(_triggeredCheckList.remove(pair))
		{
			addMSInfo("Pair was in trigger queue. Removed.");
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("Pair was in trigger queue. Removed.");
		} 
		pair.setState(PairState.succeeded);
		
		Pair validPair = pair;
		if (mappedAddress.equals(pair.getLocalCandidate().getAddress())) //not peer reflexive
		{
			addMSInfo("This is valid Pair.");
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("This is valid Pair.");
			validPair.setIsValid(true);			
		}		
		else
		{		
			addMSInfo("The mapped Address is different them LocalCandidate Address.");
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("The mapped Address is different them LocalCandidate Address.");
			validPair = createValidPair(pair, mappedAddress);		
			validPair.setState(PairState.succeeded); //building a new pair
		}
		
		addValidPair(validPair);
		// Frozen pairs that share this pair's foundation become waiting, so they are checked next.
		unfreezeFoundation(pair.getPairFoundation(), PairState.waiting);	


		// Nomination deferred from onConnectivityCheck: the controlled agent saw the use-candidate
		// flag before this pair had succeeded.
		if (_mediaSession.isControlling() == false && pair.isNominateWhenResponseArrive() == true)
		{
			newNominatedValidPair(validPair);	
		}
		
		completeConnectivityCheckProcess(pair);
	}
	
	/**
	 * _validComponentPairs counts distinct component ids and grows only for a component with no
	 * valid pair yet. Equal pairs are not added twice. Example: with two agreed components, a
	 * first valid pair on component 1 gives 1, another on component 1 keeps 1, and component 2
	 * makes 2. That unfreezes this foundation in other media sessions, and every later call
	 * repeats that step while the count stays equal.
	 */
	@Override
	public void addValidPair(Pair pair)
	{
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("Adding Valid Pair to the list. MS = ");
		buff.append(_mediaSession);
		addMSInfo(buff);
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(buff.toString());
			
		boolean foundSameComponentId = false;
		Pair vPair;
		for (Iterator<Pair> iter = _validList.iterator(); iter.hasNext();)
		{
			vPair = iter.next(); 
			if (vPair.getComponentId() == pair.getComponentId())
			{
				foundSameComponentId = true;
				break;
			}
		}
		
		buff.setLength(0);
		if (foundSameComponentId == false) 
		{
			_validComponentPairs ++;
			buff.append("Number of validComponentPairs = ");
			buff.append( _validComponentPairs);
			addMSInfo(buff);
			if (_logger.isLoggable(Level.FINER))
				_logger.finer(buff.toString());
		}
		
		
		if (_validList.indexOf(pair) != -1)
		{
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("Pair already in Valid Pair listMS = "+_mediaSession.toString());
		}
		else
			_validList.add(pair);
		
		
		if (_validComponentPairs == _mediaSession.getAgreedComponentsNum()){
			addMSInfo("Now there is a valid pair for each component - start the ConnectivityChecks for other MediaSessions if any");
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("Now there is a valid pair for each component - start the ConnectivityChecks for other MediaSessions if any. MS = "+_mediaSession.toString());
			_mediaSession.unfreezeFoundationInOtherMediaSessions(pair.getPairFoundation());
		}
		PoolsMgr.getInstance().returnStringBuffer(buff);
	}
	
	
	
	/**
	 * The peer rejected our check with a role conflict. The local role is switched (only the first
	 * time) and the same pair is retried through the triggered queue.
	 */
	@Override
	public synchronized void onConnectivityCheckRoleConflict(Pair pair){
		if (_state == CheckListState.Closed){
			addMSInfo("onConnectivityCheckRoleConflict:: MediaSession was already closed = ");
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("MediaSession was already closed = "+_mediaSession);
			return;
		}
		
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("onConnectivityCheckRoleConflict Pair = ");
		buff.append(pair);
		addMSInfo(buff);
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(buff.toString());
		
		PoolsMgr.getInstance().returnStringBuffer(buff);
		roleConflict();
		
		addToTriggerQueue(pair);
	}
	
	
	@Override
	public void setReceivedSelectedCandidates(
			List<ICandidate> remoteSelectedCandidates) {
	}

	/**
	 * Marks the pair failed and fails the still-frozen pairs of its foundation, which can also
	 * start a Frozen list, before checking whether the list is done. Failing those pairs lets
	 * havePairsInCheckList turn false sooner.
	 */
	@Override
	public synchronized void onConnectivityCheckFailed(Pair pair) {
		if (_state == CheckListState.Closed){
			addMSInfo("onConnectivityCheckFailed:: MediaSession was already closed = ");
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("MediaSession was already closed = "+_mediaSession);
			return;
		}
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("Failed Connectivity Check. Pair = ");
		buff.append(pair);
		addMSInfo(buff);
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(buff.toString());
		PoolsMgr.getInstance().returnStringBuffer(buff);
		pair.setState(PairState.failed);
		unfreezeFoundation(pair.getPairFoundation(), PairState.failed);
		completeConnectivityCheckProcess(pair);
	}
	
	
	//----------------PRINT-----------------------------
	private void printPairsPerFoundation() {
		// The buffer is filled only when FINER logging is on, so nothing is built otherwise.
		StringBuffer buff=PoolsMgr.getInstance().getNewStringBuffer();

		for (Long foundation: _foundationTable.keySet()){
			FoundationPairs foundationPairs=_foundationTable.get(foundation);
			if (_logger.isLoggable(Level.FINER)&&foundationPairs!=null){
			buff.append("Foundation = ");
			buff.append(foundation); 
			buff.append("\n Pairs = ");
			buff.append(foundationPairs.toString());
			buff.append("\n");
		}
		}
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(buff.toString());
		PoolsMgr.getInstance().returnStringBuffer(buff);
	}
	
	/**
	 * Uses a fresh buffer instead of the pool, and records the list to the session info at every
	 * log level.
	 */
	public void printCheckList() {
		StringBuffer buff=new StringBuffer(100);
		buff.append("CheckList :\n");
		for (Pair	p:_checkList)
		{
			buff.append("Pair = ");
			buff.append(p);
			buff.append("\n");
		}
		addMSInfo(buff);
		if (_logger.isLoggable(Level.FINER))
			_logger.finer(buff.toString());
	}
	
	/**
	 * Orders pairs by descending priority and returns 0 on equal priority. Collections.sort is
	 * stable, so equal pairs keep their previous order. Example: o1 at 5 and o2 at 9 returns 1,
	 * which puts 9 first.
	 */
	static class PairCompare implements Comparator<TriggeredPair>, Serializable {   
		

		private static final long serialVersionUID = 1L;

		public int compare(TriggeredPair o1, TriggeredPair o2) {
		    if (o2.getPriority() > o1.getPriority()) return 1;
		    else if (o2.getPriority() == o1.getPriority()) return 0;
		    else  return -1;

		}	    
	}

	

}

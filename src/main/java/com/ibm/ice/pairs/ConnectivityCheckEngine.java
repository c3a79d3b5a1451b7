/*
 * Base of the ICE check-list engine for one media session: subclasses run the connectivity checks
 * and report results through the abstract callbacks, while this class tracks which components have
 * a nominated pair and decides when the session is done. Nomination flows through
 * newNominatedValidPair, which counts components and concludes once every agreed component has
 * one, and the timer entry point concludes anyway when it fires. concludeIceProcess moves the
 * state to Completed once, hands the nominated valid pairs to the media session and signals it
 * ready. close and failedNominatePair stop or fail the list, and pairs come from and go back to
 * the shared PoolsMgr pools.
 */
package com.ibm.ice.pairs;

import com.ibm.ice.api.CandidateType;
import com.ibm.ice.api.ICandidate;
import com.ibm.ice.api.PropertyKey;
import com.ibm.ice.candidates.Candidate;
import com.ibm.ice.candidates.LocalCandidate;
import com.ibm.ice.connections.IceConnection;
import com.ibm.ice.impl.IceWorkTask;
import com.ibm.ice.impl.MediaSessionImpl;
import com.ibm.ice.impl.PoolsMgr;
import com.ibm.stun.utils.StunTimerTask;
import com.ibm.stun.utils.TraceFormatter;
import com.ibm.utils.Configuration;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ConnectivityCheckEngine extends StunTimerTask implements
	IceWorkTask {
	private static Logger _logger = Logger.getLogger(ConnectivityCheckEngine.class.getName());

	protected MediaSessionImpl _mediaSession;
	/**
	 * concludeNonIceMS walks these remote candidates in list order.
	 */
	protected List<ICandidate> _remoteCandidatesList = new Vector<ICandidate>();
	/**
	 * Holds every pair created for the session, including immediate valid pairs;
	 * releaseUnselectedPairs returns to the pool those that were not chosen.
	 */
	protected List<Pair> _allPairsList = new Vector<Pair>();
	/**
	 * concludeIceProcess hands only the nominated pairs of this list to the media session, and
	 * newNominatedValidPair scans it to see whether a component already had a nominated pair.
	 */
	protected List<Pair> _validList = new Vector<Pair>();
	protected int _validComponentPairs = 0;
	/**
	 * Counts distinct component ids that have a nominated pair; reaching the media session's
	 * agreed component count concludes ICE.
	 */
	protected int _nominatedComponentsNumber = 0;
	/**
	 * Holds component ids whose nominated pair has no relay candidate on either side; it is sized
	 * for the agreed component count and gets each id at most once.
	 */
	protected List<Integer> _nomintedHighPrioritizedList = null;
	
	/**
	 * Read from configuration in the constructor and, in this class, only logged, where it is
	 * labelled in milliseconds.
	 */
	private int _waitBeforeConclude = -1;
	
	/**
	 * Starts as Not_Initialized; Completed and Closed make concludeIceProcess return without
	 * effect, and Closed also makes failedNominatePair return.
	 */
	CheckListState _state = CheckListState.Not_Initialized;
	
	private boolean _timerStarted = false;
	
	public ConnectivityCheckEngine(MediaSessionImpl session) {
		_mediaSession = session;
		_nomintedHighPrioritizedList = new Vector<Integer>(
				_mediaSession.getAgreedComponentsNum());
		
		_waitBeforeConclude = Configuration.getInstance().getIntProperty(PropertyKey.WAIT_BEFORE_CONCLUDE_STR, PropertyKey.s_waitBeforeConcludeDefault);
		if(_logger.isLoggable(Level.FINE))
			_logger.fine("Wait before conclude about selected pairs <msec> = "+_waitBeforeConclude);
	}
	
	public CheckListState getState() {
		return _state;
	}

	/**
	 * On a closed list this only traces; otherwise the list goes to Failed and the media session
	 * is told it is not ready.
	 */
	public synchronized void failedNominatePair(Pair nominatedPair)
	{
		if (_state == CheckListState.Closed)
		{
			if (_logger.isLoggable(Level.FINER))
			{
				_logger.finer("MS already Closed = ");
				printPairs(_validList, "Validate paris");
			}
			return;
		}
		if (_logger.isLoggable(Level.INFO))
			_logger.info("Network inconsistency - Failed to nominate Pair  = "
				+ nominatedPair);
		_state = CheckListState.Failed;
		_mediaSession.callMediaSessioReady(false);
	}

	
	/**
	 * Synchronized like concludeIceProcess and close, so nominating, concluding and closing never
	 * interleave on one engine.
	 */
	public synchronized void newNominatedValidPair(Pair nominatedPair)
	{
		if (_logger.isLoggable(Level.FINER))
			_logger.finer("Nominating pair = "+nominatedPair);
		
		// The scan runs before this pair is marked nominated, so the pair is not counted against
		// itself. With two agreed components, nominating component 1 raises the count to 1, a
		// second pair for component 1 leaves it at 1, and a pair for component 2 raises it to 2,
		// which concludes ICE.
		boolean newNominatedComponent = true;
		for (Pair validPair : _validList) {
			if (validPair.isNominated()
					&& validPair.getComponentId() == nominatedPair
							.getComponentId()) {
				newNominatedComponent = false;
				break;
			}
		}

		nominatedPair.setIsNominated(true);
		if (newNominatedComponent) {
			_nominatedComponentsNumber++;
		}
		
		if (!_nomintedHighPrioritizedList.contains(nominatedPair
				.getComponentId())) {
			if(_logger.isLoggable(Level.FINE))
				_logger.fine("Found new nominated pair for component = "+nominatedPair.getComponentId());
			// Only a pair with no relay candidate on either side puts its component in the list. A
			// component first nominated through relay can still be added by a later non-relay
			// nomination, because the contains check runs on each call.
			if (nominatedPair.getLocalCandidate().getCandidateType() != CandidateType.relay &&
				nominatedPair.getRemoteCandidate().getCandidateType() != CandidateType.relay)
			{
				if(_logger.isLoggable(Level.FINE))
					_logger.fine("Adding new high prioritized pair for component = "+nominatedPair.getComponentId());
				_nomintedHighPrioritizedList.add(nominatedPair.getComponentId());
			}
		}

		// Check  if all minimal requeired pairs are nominated
		checkIfSessionNominated();
	}

	
	/**
	 * Called only from newNominatedValidPair, so it runs under that method's lock; the Completed
	 * check keeps a nomination that arrives after conclusion from concluding again.
	 */
	private void checkIfSessionNominated()
	{
		if (_logger.isLoggable(Level.FINER))
			_logger.finer("checkIfSessionNominated. MediaSession = "+_mediaSession);
		
		// Check in minimal required pairs are all nominated
		if (_state == CheckListState.Completed) {
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("MediaSession already completed.");
		} else if (_nominatedComponentsNumber == _mediaSession
				.getAgreedComponentsNum()) {
			if (_logger.isLoggable(Level.FINER))
			_logger.finer("ICE process completed. Nominated Pair was found for every component. MediaSession = "+_mediaSession );
			concludeIceProcess();
		} else {
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("Continue nomination.");
		}
	}

	/**
	 * Timer entry point. Ends ICE even if not all required nominated pairs were found.
	 */
	public void timer()
	{
		// Runs even when some components lack a nominated pair; only those that have one reach the
		// media session, and a list that is already Completed or Closed is left as it is.
		concludeIceProcess();
	}

	/**
	 * Builds a pair that skips checking: it is borrowed from the pool, initialised with -1 and
	 * null for the other init arguments, given this session's local credentials and the remote
	 * password, and marked nominated and succeeded. It is recorded in the all-pairs list, so
	 * releaseUnselectedPairs can return it, and through addValidPair; the caller still nominates
	 * it through newNominatedValidPair.
	 */
	protected Pair addImmediateVadidPair(LocalCandidate lCandidate, ICandidate remoteCandidate)
	{
		if (_logger.isLoggable(Level.FINER)) {
			// The buffer is returned to the pool right after logging, because returnStringBuffer
			// clears it for the next borrower.
			StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
			buff.append("MediaSession");
			buff.append(_mediaSession);
			buff.append("creating immediate valid Pair: \nLocal:\n");
			buff.append(lCandidate);
			buff.append("\nRemote:\n");
			buff.append(remoteCandidate);
			_logger.finer(buff.toString());
			PoolsMgr.getInstance().returnStringBuffer(buff);
		}
		Pair validPair  = PoolsMgr.getInstance().getNewPair();
		validPair.init(_mediaSession, lCandidate.getComponentId(),
			-1, -1, null, this, -1, lCandidate, (Candidate)remoteCandidate);
		validPair.getIceConnection().setUserNameAndPassword(
				_mediaSession.getIceSession().getLocalAuthenticationInfo(),
				_mediaSession.getIceSession().getRemotePassword());
		validPair.setIsNominated(true);
		validPair.setState(Pair.PairState.succeeded);
		_allPairsList.add(validPair);
		addValidPair(validPair);
		unfreezeFoundation(validPair.getPairFoundation(),
				Pair.PairState.waiting);
		return validPair;
	}
	
	/**
	 * Pairs each remote candidate directly with the local default (or relay)
	 * candidate of its component, without connectivity checks, then concludes ICE.
	 */
	protected void concludeNonIceMS()
	{
		if (_logger.isLoggable(Level.FINE))
			_logger
				.fine("concludeNonIceMS. Remote candidate doesn't support ICE "
					+ _mediaSession);
	
		int agreedComp = _mediaSession.getAgreedComponentsNum();
		LocalCandidate myDefaultCandidate = null;
		ICandidate	remoteCandidate = null;
		// Stops once one pair per agreed component has been made: with two agreed components and
		// three remote candidates, the third is never examined if the first two pair.
		for (int i = 0; i < _remoteCandidatesList.size() && agreedComp > 0; i++)
		{
			remoteCandidate = _remoteCandidatesList.get(i);
			// Expects each remote component id to be a valid index into the default candidate
			// list, and into the relay list when that one is used.
			myDefaultCandidate =(LocalCandidate)_mediaSession
					.getDefaultCandidateList()
					.get(remoteCandidate.getComponentId());
			
			// A host default candidate is replaced by the relay candidate, if any
			if (null != myDefaultCandidate &&
				myDefaultCandidate.getCandidateType() == CandidateType.host && 
				_mediaSession.getRelayCandidateList().size() > 0) {
				myDefaultCandidate =(LocalCandidate)_mediaSession
						.getRelayCandidateList()
						.get(remoteCandidate.getComponentId());
			}
	
			// canBePaired decides compatibility; the first remote candidate that cannot be paired
			// ends the loop, and later candidates stay unused.
			if (null != myDefaultCandidate
					&& myDefaultCandidate.canBePaired((Candidate)remoteCandidate)) {
				Pair cPair = addImmediateVadidPair(myDefaultCandidate, remoteCandidate);
				// If this nomination completes every component, ICE concludes here, and the final
				// concludeIceProcess below returns early on Completed.
				newNominatedValidPair(cPair);
				agreedComp--;
			} else
			{
				if (_logger.isLoggable(Level.FINER))
				{
					StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
					buff.append("MediaSession");
					buff.append(_mediaSession.toString());
					buff.append("Failed to create pair from candidates: \nLocal\n:");
					if (null == myDefaultCandidate)
						buff.append("None");
					else
						buff.append(myDefaultCandidate);
					buff.append("\nRemote\n:");
					buff.append(remoteCandidate);
					_logger.finer(buff.toString());
					PoolsMgr.getInstance().returnStringBuffer(buff);
				}
				break;
			}
		}
		// Reached whether the loop paired every component or stopped early, so unless the list is
		// Closed or already Completed the session is signalled ready even with no pairs to use.
		concludeIceProcess();
	}
	
	/**
	 * The first call that finds the list neither Closed nor Completed does the work; later calls
	 * only trace.
	 */
	private synchronized void concludeIceProcess() {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine("Concluding Ice Process for MS = "
					+ _mediaSession.toString());
			printPairs(_validList, "Valid pairs");
		}

		if (_state == CheckListState.Closed) {
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("MS already closed = ");
			return;
		}

		if (_state == CheckListState.Completed) {
			if (_logger.isLoggable(Level.FINER))
				_logger.finer("MS already Completed = ");
			return;
		} else {
			// The state is set before the media session is called, so a re-entrant call during
			// addPairToUse or the ready callback returns early.
			_state = CheckListState.Completed;
			for (Pair pair : _validList) {
				if (pair.isNominated()) {
					_mediaSession.addPairToUse(pair);
					if (_logger.isLoggable(Level.FINER))
						_logger.finer("Adding Nominated = " + pair);
				} else {
					if (_logger.isLoggable(Level.FINER))
						_logger.finer("Not nominated = " + pair);
				}
			}
			_mediaSession.callMediaSessioReady(true);
		}

	}

	/**
	 * Returns to the pool all pairs that were not selected as the ones to go with.
	 */
	public void releaseUnselectedPairs(HashMap<Integer, Pair> selectedPairs)
	{
		// Membership is tested with containsValue, a linear scan over the map that relies on Pair
		// equality; pairs found in the map are kept out of the pool.
		for (Pair p : _allPairsList)
		{
			if (!selectedPairs.containsValue(p))
			{
				if (_logger.isLoggable(Level.FINE))
					_logger.fine("Releasing pair = " + p);
				// returnPair calls cleanPair before pooling, so any holder of this reference
				// afterwards sees a cleared pair.
				PoolsMgr.getInstance().returnPair(p);
			}
		}
	}

	/**
	 * Closes the check list and cancels the timer if it was started.
     */
    public synchronized void close()
    {
		// Closed makes later concludeIceProcess and failedNominatePair calls return without
		// signalling the media session.
		_state = CheckListState.Closed;
		if (_timerStarted)
			cancel();
    }

	// Diagnostic 
	public void printPairs(List<Pair> pairsToPrint, String prefix) {
		// Builds a header row and then one row per pair, each column padded to a fixed width, with
		// the pair's hash code last to tell pairs apart; the text is written only at FINE level.
		StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
		buff.append("\n ");
		buff.append(prefix);
		buff.append(":\n");
		buff.append(TraceFormatter.padSpace("Comp", 6));
		buff.append(TraceFormatter.padSpace("Local", 50));
		buff.append(TraceFormatter.padSpace("Type", 10));
		buff.append(TraceFormatter.padSpace("Remote", 50));
		buff.append(TraceFormatter.padSpace("Type", 10));
		buff.append(TraceFormatter.padSpace("State", 15));
		buff.append(TraceFormatter.padSpace("Priority", 20));
		buff.append(TraceFormatter.padSpace("Foundation", 20));
		buff.append(TraceFormatter.padSpace("Nominated", 20));
		buff.append(TraceFormatter.padSpace("Pair", 20));
		
		for (Pair p : pairsToPrint) {
			buff.append("\n");
			buff
					.append(TraceFormatter.padSpace(
							String.valueOf(p.getLocalCandidate()
									.getComponentId()), 6));
			buff.append(TraceFormatter.padSpace(p.getLocalCandidate()
					.getAddress().toString(), 50));
			buff.append(TraceFormatter.padSpace(p.getLocalCandidate()
					.getCandidateType().toString(), 10));
			buff.append(TraceFormatter.padSpace(p.getRemoteCandidate()
					.getAddress().toString(), 50));
			buff.append(TraceFormatter.padSpace(p.getRemoteCandidate()
					.getCandidateType().toString(), 10));
			buff.append(TraceFormatter.padSpace(p.getState().toString(), 15));
			buff.append(TraceFormatter.padSpace(String.valueOf(p.getPriority()),
					20));
			buff.append(TraceFormatter.padSpace(String.valueOf(p
					.getPairFoundation()), 20));
			buff.append(TraceFormatter.padSpace(String.valueOf(p
					.isNominated()), 20));
			buff.append(p.hashCode());
		}
		
		// The media session details are appended after the rows, so each trace shows which session
		// it belongs to.
		addMSInfo(buff);
		
		if (_logger.isLoggable(Level.FINE)) {
			if (pairsToPrint.size() != 0)
				_logger.fine(buff.toString());
			else
				_logger.fine("No pairs to print. Prefix = " + buff.toString());
		}
		// The buffer goes back to the pool only after toString has copied its text into the log
		// message.
		PoolsMgr.getInstance().returnStringBuffer(buff);
	}

	public abstract void onConnectivityCheckFailed(Pair pair);
	/**
	 * Called when a connectivity check for a pair of candidates succeeded.
	 * 
	 * @param pair
	 *            Pair: the Pair where the ICE check was originated
	 * @param remoteCandidate
	 *            InetSocketAddress: address reported by the check
	 */
	public abstract void onConnectivityCheckSucceded(Pair pair,InetSocketAddress remoteCandidate);
	/**
	 * @param triggeredPair
	 *            Pair: pair for which the check was performed
	 * @param componentId
	 *            int: relevant component
	 * @param isRequest
	 *            boolean: did we receive a request or reply
	 * @param useCandidate
	 *            boolean: whether useCandidate was on or not
	 * @param isResponse
	 *            boolean: whether it was success response
	 * @param transactionId
	 *            long: transaction id of the response
	 */
	public abstract void onConnectivityCheck(Pair triggeredPair,
		int componentId, boolean isRequest, boolean useCandidate,
		boolean isResponse, long transactionId);
		
	public abstract void onStrayConnectivityCheck(IceConnection conn,
		int componentId, boolean isRequest, boolean useCandidate,
		boolean isResponse, long transactionId);
		
	public abstract void onConnectivityCheckRoleConflict(Pair pair);
	public abstract void unfreezeFoundation(long foundation,Pair.PairState state);
	public abstract void setRemoteCandidates(List<ICandidate> remoteCandidateList);
	public abstract void addValidPair(Pair validPair);
	public abstract void startIceChecking();
	public abstract void createPairs();
	public abstract void setReceivedSelectedCandidates(List<ICandidate> remoteCandidate);
	
	
	/**
	 * Both overloads do nothing when the engine has no media session.
	 */
	protected void addMSInfo(StringBuffer buff)
	{
		if (_mediaSession != null )
			_mediaSession.addInfo(buff);
	}
	
	protected void addMSInfo(String buff)
	{
		if (_mediaSession != null )
			_mediaSession.addInfo(buff);
	}
	
	boolean isControlling()
	{
		// The role is read from the media session on each call, so a role change there is seen at
		// once.
		return _mediaSession.isControlling();
	}

}

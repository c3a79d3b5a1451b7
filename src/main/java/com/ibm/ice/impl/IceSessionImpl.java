package com.ibm.ice.impl;

import com.ibm.ice.api.CandidateType;
import com.ibm.ice.api.ICandidate;
import com.ibm.ice.api.IceSession;
import com.ibm.ice.api.IceSessionListener;
import com.ibm.ice.api.IceSupportMode;
import com.ibm.ice.api.MediaSession;
import com.ibm.ice.api.MediaSessionListener;
import com.ibm.ice.candidates.LocalCandidate;
import com.ibm.ice.connections.IceConnection;
import com.ibm.ice.pairs.CheckListState;
import com.ibm.ice.pairs.Pair;
import com.ibm.ice.pairs.WaitingConnectivityCheck;
import com.ibm.stun.utils.AuthenticationManager;
import com.ibm.utils.Configuration;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One ICE negotiation holding several media sessions. State starts In_Progress, becomes Succeeded
 * or Failed once every media session has reported ready, and Closed on close. Instances come from
 * and go back to PoolsMgr, so cleanIceSession must reset every field that init sets.
 */
public class IceSessionImpl implements IceSession {

    /** logger */
    private static Logger _logger = Logger.getLogger(IceSessionImpl.class.getName());


    /**
     * The state of this ICE session.
     */

    public enum IceSessionState {
        /** initial state */
        In_Progress,
        /** The ice process Finished for this session */
        Succeeded,
        /** The ICE session state. Expect that the client perform a restart */
        Failed,
        /**When the close function will called, this session will be closed*/
        Closed
    }

    /** the current state */
    IceSessionState _state = IceSessionState.In_Progress;

    /** The Username that was created locally */
    private String _localAuthenticationUserName = null;
    /** The password that was created for the local username */
    private String _locaAuthenticationPassword = null;
    /** The list of media session that is related to this IceSession */
    private List<MediaSessionImpl> _mediaSessions = null;
    /** The list of media that are ready to used */
    private int _allMediaSessionsReadyToUse = 0;
    /** The WorkScheduler for handling all work relate with this iceSession*/
    private IceWorkScheduler _workScheduler = null;
    /**The IceSession's Listner */
    private IceSessionListener _iceSessionlistener = null;
    /** reverse MediaSessions map */
    private HashMap<InetSocketAddress, MediaSessionImpl> _meidaSessionsByInetAddress = null;
    /**
     * number of created MediaSession.
     */
    private int _createdMediaSessions = 0;

    /**
     * Hand all waiting connectivity check in this section
     */
    private List<WaitingConnectivityCheck> _waitingConnChecks = new Vector<WaitingConnectivityCheck>(3);
    /** my Id for logging */
    private String _myId = null;
    /** Remote password from the first offer message */
    private String _remotePassword = null;
    /** User name in the form <remote username>:<local username>. */
    private String _remoteLocalAuthenticationInfo = null;
    /** User name in the form <local username>:<remote username>. */
    private String _localRemoteAuthenticationInfo = null;
    /** The ICE mode of this IceSession */
    private IceSupportMode _localIceMode = IceSupportMode.Full;
    /** Preferred address to listen */
    private InetAddress _preferredAddress = null;
    /** LocalAddress */
    private InetAddress _localAddress = null;
    /** The buffer size of Send Socket */
    private int _sendBufferSize = Configuration.getInstance().getSendBufferSize();
    /** The buffer size of Receive Socket */
    private int _receiveBufferSize = Configuration.getInstance().getReceiveBufferSize();
    /** The Properties*/
    private Properties _properties;

    /** {@inheritDoc} */
    public void init(IceSessionListener listener, IceSupportMode iceMode, InetSocketAddress turnServerDeprecated,
                     Properties properties, InetAddress preferredAddress) {
        // Runs before the mode and preferred address are set, so the fields set here are in place
        // before either of those.
        initIceSession(listener, properties, turnServerDeprecated);
        _preferredAddress = preferredAddress;
        _localIceMode = iceMode;
        if (_logger.isLoggable(Level.INFO)) {
            StringBuffer buff = new StringBuffer();
            buff.append("New IceSession created = ");
            buff.append(toString());
            buff.append(" ICE mode = ");
            buff.append(_localIceMode);
            buff.append(" turn server argument = ");
            buff.append(turnServerDeprecated);
            buff.append(" PreferredAddress = ");
            buff.append(_preferredAddress);
            buff.append(" SDK version = ");
            buff.append("8.5.2.1.46");
            _logger.info(buff.toString());
        }
    }

    /**
     * Shared setup for full and lite sessions. A new username and password are generated on every
     * call, and the password is registered with no remote username until setRemoteCredentials
     * supplies one.
     */
    private void initIceSession(IceSessionListener listener, Properties properties,
                                InetSocketAddress deprecatedTurnServerArg) {
        // Each session gets its own scheduler, and the constructor registers it with TimerMgr
        // right away, so a session that is never closed keeps a timer task running.
        _workScheduler = new IceWorkScheduler();
        _meidaSessionsByInetAddress = new HashMap<InetSocketAddress, MediaSessionImpl>();
        _waitingConnChecks = new Vector<WaitingConnectivityCheck>(3);
        _localAuthenticationUserName = AuthenticationManager.instance().generateUsername();
        _locaAuthenticationPassword = AuthenticationManager.instance().generatePassword();
        _iceSessionlistener = listener;
        _properties = properties;
        // make sure that Configuration is initialized
        Configuration.getInstance().setup(_properties);
        // initializing the TURN server if any passed via the deprecated API
        try {
            // A NoSuchMethodError here is logged and ignored, so the TURN argument is dropped
            // rather than failing session creation.
            Configuration.getInstance().setDeprecatedTurnServerArg(deprecatedTurnServerArg);
        } catch (NoSuchMethodError e) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine("Ignore TurnServerArg value");
            }
        }
        // Registers the local password under the local username alone, so checks can be answered
        // before the remote username is known.
        ICEPasswordsManager.getInstance().set(_localAuthenticationUserName, null, _locaAuthenticationPassword);
    }

    /** {@inheritDoc} */
    public void initLite(IceSessionListener listener, InetAddress localAddress, Properties properties) {
        // Passes no TURN server. A lite session never uses the deprecated TURN argument.
        initIceSession(listener, properties, null);
        _localIceMode = IceSupportMode.Lite;
        _localAddress = localAddress;
        if (_logger.isLoggable(Level.FINE)) {
            StringBuffer buff = new StringBuffer();
            buff.append("New IceSession created = ");
            buff.append(toString());
            buff.append(" ICE mode = ");
            buff.append(_localIceMode);
            buff.append(" Local Address = ");
            buff.append(_localAddress);
            _logger.fine(buff.toString());
        }
    }

    /** {@inheritDoc} */
    public void setRemoteCredentials(String remoteUsername, String remotePassword) {
        // Stops re-registration in ConnectionsEngine and the password manager after close has
        // already removed these entries.
        if (_state == IceSessionState.Closed) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine(toString() + " This IceSession was closed.");
            }
            return;
        }
        if (_logger.isLoggable(Level.FINE)) {
            _logger.fine(toString() + " setRemoteCredentials. remoteUsername = " + remoteUsername);
        }
        // Two forms of the combined username are built. For local "L" and remote "R",
        // _remoteLocalAuthenticationInfo is "R:L" and _localRemoteAuthenticationInfo is "L:R".
        // Close removes the "L:R" key, so both must stay built the same way.
        _remotePassword = remotePassword;
        StringBuffer buff = new StringBuffer();
        buff.append(remoteUsername);
        buff.append(":");
        buff.append(_localAuthenticationUserName);
        _remoteLocalAuthenticationInfo = buff.toString();
        // adding remote information to the Password Acquire
        ICEPasswordsManager.getInstance().set(_localAuthenticationUserName, remoteUsername, _locaAuthenticationPassword);
        buff = new StringBuffer();
        buff.append(_localAuthenticationUserName);
        buff.append(":");
        buff.append(remoteUsername);
        _localRemoteAuthenticationInfo = buff.toString();
        // Registers this session under "local:remote". Calling this again with another remote
        // username adds a new key, and close removes only the last one.
        ConnectionsEngine.getInstance().setIceSession(this, _localRemoteAuthenticationInfo);
    }

    /**
     *
     * @return @see com.ibm.ice.api.IceSession.getLocalIceMode
     */
    public IceSupportMode getLocalIceMode() {
        return _localIceMode;
    }

    /** {@inheritDoc} */
    public MediaSession createMediaSession(String mSessionName, MediaSessionListener lstr, int[] componenets,
                                           int[] ports, boolean enableLocalIPV6) {
        if (_state == IceSessionState.Closed) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.info(toString() + " This IceSession was closed.");
            }
            return null;
        }
        MediaSessionImpl session = PoolsMgr.getInstance().getNewMediaSession();
        // The last argument is true only for the first media session created in this session,
        // because _mediaSessions is still null then.
        session.init(mSessionName, lstr, componenets, ports, this, enableLocalIPV6, _mediaSessions == null);
        // Adds the session to the list only after init. mediaSessionCreated compares its counter
        // against this list's size, so the order of these steps matters.
        addMediaSession(session);
        return session;
    }

    /** {@inheritDoc} */
    public MediaSession createMediaSession(String mSessionName, MediaSessionListener lstr, int[] componenets,
                                           int[] ports, List<ICandidate> remoteCandidates, IceSupportMode remoteIceMode,
                                           boolean enableLocalIPV6) {
        if (_state == IceSessionState.Closed) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.info(toString() + " This IceSession was closed.");
            }
            return null;
        }
        MediaSessionImpl session = PoolsMgr.getInstance().getNewMediaSession();
        session.init(mSessionName, lstr, componenets, ports, remoteCandidates, remoteIceMode, this, enableLocalIPV6,
                     _mediaSessions == null);
        addMediaSession(session);
        return session;
    }

    /** {@inheritDoc} */
    public void startSession() {
        // Null until the first media session is added. An empty session logs and does nothing.
        if (_mediaSessions == null) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.info(toString() + " No MediaSessions in ths IceSession");
            }
            return;
        }
        for (MediaSessionImpl mSession : _mediaSessions) {
            mSession.startMS();
        }
    }

    /**
     * Adding a new created Media Session the  MediaSessions list
     * @param session The found  MediaSession
     */
    private void addMediaSession(MediaSessionImpl session) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer(toString() + " Adding new session to the sessions list = " + session);
        }
        if (_mediaSessions == null) {
            _mediaSessions = new Vector<MediaSessionImpl>();
        }
        _mediaSessions.add(session);
    }

    /** {@inheritDoc} */
    public String getLocalPassword() {
        if (_state == IceSessionState.Closed) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.info(toString() + " getLocalPassword() - This IceSession was closed.");
            }
            return null;
        }
        return _locaAuthenticationPassword;
    }

    /** {@inheritDoc} */
    public String getLocalUserName() {
        if (_state == IceSessionState.Closed) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.info(toString() + " getLocalUserName()- This IceSession was closed.");
            }
            return null;
        }
        return _localAuthenticationUserName;
    }

    /** {@inheritDoc} */
    public synchronized void restartIceSession(MediaSession mediaSession) {

    }

    /**
     * Handle a unfreeze foundation work. Unfreeze the found foundation for all check list in this iceSession.
     *
     * @param mediaSession The source check list that ask to unfreeze the foundation
     * @param foundation The foundation to update
     */
    public synchronized void unfreezeFoundation(MediaSessionImpl mediaSession, long foundation) {
        // Once Succeeded, Failed or Closed, no more foundations are unfrozen.
        if (_state != IceSessionState.In_Progress) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.finer(toString() + " This ICE session was already completed. " + toString());
            }
            return;
        }
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer(toString() + " Unfreeze foundation = " + foundation + " source mediaSession = " + mediaSession);
        }
        // The source media session is skipped because it already unfroze this foundation itself.
        for (MediaSessionImpl mSession : _mediaSessions) {
            if (mSession != mediaSession) {
                mSession.unfreezeFoundation(foundation);
            }
        }
    }

    /**
     *  Add a Media Session the the list that created.
     *
     * @param session The media Session
     */
    public synchronized void mediaSessionCreated(MediaSessionImpl session) {
        // Counts created media sessions and fires iceSessionStarted exactly when the count reaches
        // the number of sessions asked for. Calls made after the state has left In_Progress are
        // ignored.
        if (_state != IceSessionState.In_Progress) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.finer(toString() + " This ICE session was already completed. " + toString());
            }
            return;
        }
        _createdMediaSessions++;
        if (_logger.isLoggable(Level.INFO)) {
            StringBuffer buff = new StringBuffer();
            buff.append(toString());
            buff.append(" mediaSessionCreated = ");
            buff.append(session);
            buff.append(" createdMediaSessions = ");
            buff.append(_createdMediaSessions);
            buff.append(" asked MediaSessions = ");
            buff.append(_mediaSessions.size());
            _logger.info(buff.toString());
        }
        // Only host candidates are mapped by address. A stray check or waiting check whose local
        // address is not a host candidate finds no media session.
        for (LocalCandidate lcandidate : session.getLocalCandidateList()) {
            if (lcandidate.getCandidateType() == CandidateType.host) {
                if (_logger.isLoggable(Level.FINER)) {
                    StringBuffer buff = new StringBuffer();
                    buff.append("InetSocketAddress");
                    buff.append(lcandidate.getAddress());
                    buff.append(" Media Session");
                    buff.append(session);
                    _logger.finer(buff.toString());
                }
                _meidaSessionsByInetAddress.put(lcandidate.getAddress(), session);
            }
        }
        // Compares equal rather than at least, so a media session added after the listener has
        // fired makes the counts differ, and the listener is not called again.
        if (_createdMediaSessions == _mediaSessions.size()) {
            _iceSessionlistener.iceSessionStarted(_mediaSessions, this);
        }
    }

    /**
     * Start the ICE process for the first media session of this IceSession.
     */
    public void startIceProcess() {
        // Only the first media session is started here. The others start from mediaSessionReady
        // once they are Frozen.
        if (_state == IceSessionState.Closed) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.info(toString() + " This IceSession was closed.");
            }
            return;
        }
        // Throws if no media session was ever created, because the list is then null.
        MediaSessionImpl session = _mediaSessions.get(0);
        if (_logger.isLoggable(Level.FINE)) {
            _logger.fine(toString() + " Start IceChecking for first mediaSession = " + session);
        }
        session.startIceProcess();
    }

    /**
     * Handle a mediaSessionReady work. Counts the ready media sessions. When all media sessions are ready the
     * IceSession state is updated, otherwise the ICE process is started for all frozen media sessions.
     *
     * @param session The ready mediaSession
     * @param created Indicate if this mediaSession was being just created
     */
    public synchronized void mediaSessionReady(MediaSessionImpl session, boolean created) {
        // Each call counts one media session as ready. Repeated calls for the same session are
        // counted again, so when every session has reported ready, the count equals the list size.
        if (_logger.isLoggable(Level.INFO)) {
            _logger.info(toString() + " mediaSessionReady = " + session + " Created = " + created);
        }
        if (_state != IceSessionState.In_Progress) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.finer(toString() + " This ICE session was already completed. " + toString());
            }
            return;
        }
        _allMediaSessionsReadyToUse++;
        if (created) {
            // A buffer size of 33 is skipped, so the media session keeps its own size.
            if (_receiveBufferSize != 33) {
                session.setReceiveBufferSize(_receiveBufferSize);
            }
            if (_sendBufferSize != 33) {
                session.setSendBufferSize(_sendBufferSize);
            }
        }
        // The session succeeds only if every check list is Completed. Any other check list state
        // makes it Failed.
        if (_allMediaSessionsReadyToUse == _mediaSessions.size()) {
            for (MediaSessionImpl mediaSession : _mediaSessions) {
                if (mediaSession.getIceEngine().getState() != CheckListState.Completed) {
                    _state = IceSessionState.Failed;
                    break;
                }
            }
            if (_state != IceSessionState.Failed) {
                _state = IceSessionState.Succeeded;
            }
            if (_logger.isLoggable(Level.FINER)) {
                _logger.finer(toString() + " All sessions were finished ICE Checking mechanism. IceSession state = " + _state);
            }
            return;
        }
        // Not all media sessions are ready yet, so frozen check lists are started to let the rest
        // carry on.
        for (MediaSessionImpl mediaSession : _mediaSessions) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.finer(toString() + " Found MediaSession in state = " + mediaSession.toString() + " " +
                             mediaSession.getIceEngine().getState());
            }
            if (mediaSession.getIceEngine().getState() == CheckListState.Frozen) {
                mediaSession.startIceProcess();
            }
        }
    }

    /**
     * Stores the waiting connections that should be handled later by the media sessions.
     *
     * @param waitingConnecitvityChecks The connections that should be passed to ICE Connection checking mechanism after
     * all remote candidates will be known.
     */
    public void onWaitingConnections(List<WaitingConnectivityCheck> waitingConnecitvityChecks) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer(toString() + " Waiting connections received.");
        }
        // Replaces the whole list rather than appending, so checks not yet collected are dropped
        // from this session.
        _waitingConnChecks = waitingConnecitvityChecks;
    }

    /**
     * Passing the new Connectivity check to the media session that owns the local address of the connection.
     * The connectivity check will arrived only when the IceConnection was not handled before.
     *
     * @param iceConnection The Ice Connection that was found.
     */
    public void onStrayConnectivityCheck(IceConnection iceConnection, int priority, boolean useCandidate, boolean isControlling,
                                         boolean isControlled, long tieBreaker) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer(toString() + "IceConnection = " + iceConnection);
        }
        // Finds the media session by local address through the host-candidate map built in
        // mediaSessionCreated. An unknown address is logged and the check is dropped.
        MediaSessionImpl mediaSession = _meidaSessionsByInetAddress.get(iceConnection.getLocalAddress());
        if (mediaSession == null) {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.severe(toString() + " Failed to find mediaSession for address = " + iceConnection.getLocalAddress());
            }
            return;
        }
        mediaSession.onStrayConnectivityCheck(iceConnection, priority, useCandidate, isControlling, isControlled, tieBreaker);
    }

    /**
     * Stores the size for media sessions that become ready later, and applies it at once to those
     * that already exist.
     */
    public void setSendSocketBufferSize(int size) {
        _sendBufferSize = size;
        if (_logger.isLoggable(Level.FINE)) {
            StringBuffer buff = new StringBuffer();
            buff.append("New send Buffer size = ");
            buff.append(_sendBufferSize);
            buff.append(" For IceSession ");
            buff.append(toString());
            _logger.fine(buff.toString());
        }
        if (_mediaSessions != null) {
            for (MediaSessionImpl mSession : _mediaSessions) {
                mSession.setSendBufferSize(size);
            }
        }
    }

    /**
     * Stores the size for media sessions that become ready later, and applies it at once to those
     * that already exist.
     */
    public void setReceiveSocketBufferSize(int size) {
        _receiveBufferSize = size;
        if (_logger.isLoggable(Level.FINE)) {
            StringBuffer buff = new StringBuffer();
            buff.append("New receive Buffer size = ");
            buff.append(_receiveBufferSize);
            buff.append(" For IceSession ");
            buff.append(toString());
            _logger.fine(buff.toString());
        }
        if (_mediaSessions != null) {
            for (MediaSessionImpl mSession : _mediaSessions) {
                mSession.setReceiveBufferSize(size);
            }
        }
    }

    /**
     * Get all waiting connections for the media session and remove them from the waiting list
     *
     * @param impl The MediaSession that has the connectivity checks
     * @return List of waiting connectivity checks for the media session
     */
    public List<WaitingConnectivityCheck> getWaitingConnections(MediaSessionImpl impl) {
        // Returns null rather than an empty list when nothing matches. Matched checks are removed,
        // so each is handed out only once.
        List<WaitingConnectivityCheck> waitings = null;
        Iterator<WaitingConnectivityCheck> iter = _waitingConnChecks.iterator();
        while (iter.hasNext()) {
            WaitingConnectivityCheck connection = iter.next();
            MediaSessionImpl mSession = _meidaSessionsByInetAddress.get(connection.getIceConnection().getLocalAddress());
            if (mSession == impl) {
                if (waitings == null) {
                    waitings = new Vector<WaitingConnectivityCheck>();
                }
                waitings.add(connection);
                iter.remove();
            }
        }
        return waitings;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The hash code is cached as this session's id in the logs. cleanIceSession clears it, so
        // a pooled instance that is used again computes it afresh.
        if (_myId == null) {
            _myId = Integer.toString(hashCode());
        }
        return _myId;
    }

    /**
     * clean the IceSession at close of the session
     */
    void cleanIceSession() {
        if (_logger.isLoggable(Level.FINE)) {
            _logger.fine("Cleaning the IceSession = " + toString());
        }
        // Resets the session to In_Progress so a pooled instance can be used again.
        // _preferredAddress and the buffer sizes are not reset here.
        _state = IceSessionState.In_Progress;
        _localAuthenticationUserName = null;
        _localAddress = null;
        _locaAuthenticationPassword = null;
        _mediaSessions = null;
        _allMediaSessionsReadyToUse = 0;
        _workScheduler = null;
        _iceSessionlistener = null;
        _meidaSessionsByInetAddress = null;
        _createdMediaSessions = 0;
        _waitingConnChecks = null;
        _myId = null;
        _remotePassword = null;
        _remoteLocalAuthenticationInfo = null;
        _localRemoteAuthenticationInfo = null;
        _localIceMode = IceSupportMode.Full;
        _properties = null;
    }

    /**
     *
     * @return @see com.ibm.ice.api.IceSession.getProperties
     */
    public Properties getProperties() {
        return _properties;
    }

    /**
     *
     * @return The work Scheduler for this IceSession
     */
    public IceWorkScheduler getWorkScheduler() {
        return _workScheduler;
    }

    /**
     *
     * @return A List of all MediaSession that exist for IceSession
     */
    public List<? extends MediaSession> getAllMediaSessions() {
        return _mediaSessions;
    }

    /**
     * Close the specific IceSession
     */
    public synchronized void closeIceSession() {
        if (_state == IceSessionState.Closed) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.info(toString() + " This IceSession was alredy closed.");
            }
            return;
        }
        if (_logger.isLoggable(Level.INFO)) {
            _logger.info("Close IceSession = " + this);
        }
        // The state is set to Closed first, so calls made during the teardown return early.
        _state = IceSessionState.Closed;
        // Stops the timer before closing the media sessions, so no queued work runs on a closed
        // session.
        _workScheduler.stopWorkScheduler();
        if (_mediaSessions != null) {
            for (MediaSessionImpl mSession : _mediaSessions) {
                mSession.close();
            }
        }
        ConnectionsEngine.getInstance().removeIceSession(_localRemoteAuthenticationInfo);
        ICEPasswordsManager.getInstance().removeIceSession(_localAuthenticationUserName, _localRemoteAuthenticationInfo);
        // The selected pairs and media sessions go back to their pools before this session does.
        // Skipped if no media session was ever created, because the list is then null.
        if (_mediaSessions != null) {
            for (MediaSessionImpl ms : _mediaSessions) {
                for (Integer componentId : ms.getSelectedPairs().keySet()) {
                    Pair p = ms.getSelectedPairs().get(componentId);
                    PoolsMgr.getInstance().returnPair(p);
                }
                PoolsMgr.getInstance().returnMediaSession(ms);
            }
        }
        PoolsMgr.getInstance().returnIceSession(this);
    }

    /**
     * This API helps the user deciding if he has to restart the ICE process or not.
     * The options are:
     * IceSessionState.Failed- Expect that the client perform a restart.
     * IceSessionState.In_Progress- The ICE is running now there is no need to restart at the moment.
     * IceSessionState.Succeeded- The ice process Finished for this session
     * IceSessionState.Closed- The session was closed
     *
     * @return @see com.ibm.ice.api.IceSession.getState
     */
    public IceSessionState getState() {
        return _state;
    }

    /**
     * {@inheritDoc}
     */
    public String getRemotePassword() {
        return _remotePassword;
    }

    /**
     * {@inheritDoc}
     */
    public String getLocalAuthenticationInfo() {
        return _remoteLocalAuthenticationInfo;
    }

    /**
     * 
     * @return The local address that this Iceession was initialized with
     */
    public InetAddress getLocalAddress() {
        return _localAddress;
    }

    /**
     * 
     * @return The prefered address that will be given as localhost address
     */
    public InetAddress getPreferredAddress() {
        return _preferredAddress;
    }
}

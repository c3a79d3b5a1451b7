/*
 * Drives one ICE session through a state machine guarded by this object's lock. createSession
 * builds the media session on a new thread, startSession supplies remote candidates and starts
 * negotiation, and the listener callbacks move the state to ready or failed. Optional timeouts
 * read from the properties run on one static timer shared by all instances, and they fail the
 * session if it is still in the same phase when they fire. Subclasses receive sessionReady and
 * sessionFailed on that timer thread, outside the lock. Two static helpers convert candidates and
 * credentials to and from SDP attribute lines.
 */
package com.ibm.ice.api;

import com.ibm.utils.TransportType;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * MediaSessionAdapter listens to the ICE interface and the Media Session interface.
 * begins a timer to wait for the ICE negotiation phase, notifies on it and start Java threads.
 * 
 */
public abstract class MediaSessionAdapter implements IceSessionListener, MediaSessionListener {
	
	private static final Logger _logger = Logger.getLogger(MediaSessionAdapter.class.getPackage().getName());
	/**
	 * One timer thread shared by every adapter runs both the timeout tasks and the
	 * sessionReady/sessionFailed callbacks, so a slow callback delays the tasks queued after it.
	 */
	private static final Timer _timer = new Timer();
	
	private static final String SPACE = " ";
	private static final String CR = "\n";
	private static final String LF = "\r";
	/**
	 * Read from and written to the JVM-wide system properties, not the per-session Properties.
	 */
	private static final String RTO_KEY = "rto"; 
	private static final String RTO_DEFAULT = "100"; 
	private static final String USER_ATTR = "a=ice-ufrag:"; 
	public static final String PASSWORD_ATTR = "a=ice-pwd:"; 
	private static final String CANDIDATE_ATTR = "a=candidate:"; 
	private  static final int RTP = 1;
	private  static final int RTCP = 2;
	/**
	 * Component ids used when createSession is called without an explicit list.
	 */
	private  static final int[] DEFAULT_COMPONENTS = { RTP, RTCP };

	/**
	 * Both timeouts are in milliseconds. A missing key or a value of 0 or less schedules no timer,
	 * and a non-numeric value makes Long.parseLong throw.
	 */
	public static final String SESSION_TIMEOUT_PROPERTY = "sessionTimeout";
	public static final String NEGOTIATION_TIMEOUT_PROPERTY = "negotiationTimeout";

	
	static {
		// Runs once at class load: an existing value is kept, otherwise the default is set for the
		// whole JVM.
		if (System.getProperties().containsKey( RTO_KEY )==true) {
			_logger.info( "ICE system property " + RTO_KEY.toString() + "=" + System.getProperty(RTO_KEY));
		} else {
			_logger.info( "set ICE sytem property " + RTO_KEY.toString() + "=" + RTO_DEFAULT);
			System.setProperty(RTO_KEY,RTO_DEFAULT);
		}
	}

	/**
	 * The forward path is NEW_SESSION, CREATE_SESSION, SESSION_CREATED, NEGOTIATE_SESSION, then
	 * SESSION_READY or SESSION_FAILED. closeSession jumps to SESSION_CLOSED from any state, and
	 * every transition is made while holding the lock on this adapter.
	 */
	protected enum IceState {NEW_SESSION,CREATE_SESSION,SESSION_CREATED,NEGOTIATE_SESSION,SESSION_READY,SESSION_FAILED,SESSION_CLOSED};
	
	protected IceSession _ice = null;
	protected MediaSession _session = null;
	protected InetSocketAddress _stun = null;
	protected Properties _properties = null;
	protected IceState _state = IceState.NEW_SESSION;
	/**
	 * Start time in milliseconds of the current phase, used only to log how long creation or
	 * negotiation took.
	 */
	private long _time = 0;
	
	/**
	 * Source class name passed to logp.
	 */
	static final String CNAME = "MediaSessionAdapter";
	
	/**
	 * The Properties object is kept by reference and must be non-null, because both timeouts are
	 * read from it and closeSession clears it. The ICE session is created at once in full ICE mode
	 * with this adapter as its listener.
	 */
	public MediaSessionAdapter( InetSocketAddress stun, Properties prop) {
		_properties = prop;
		_ice = IceFactory.getInstance().createIceSession(this, IceSupportMode.Full, stun, prop);
		_stun = stun;
	}
	
	abstract public void sessionCreated();
	abstract public void sessionReady();
	abstract public void sessionFailed();
	
	
	public MediaSession getSession() {
		return _session;
	}
	
	public Properties getProperties() {
		return _properties;
	}
		
	public void createSession() {
		createSession(null);
	}
	
	/**
	 * An SDP-only call uses components 1 and 2, null ports and no session name.
	 */
	public void createSession(String sdp) {
		createSession(null,sdp,DEFAULT_COMPONENTS,null );
	}
	
	public void createSession(final int [] components, final int[] ports ) {
		createSession(null,null,components,ports);
	}
	
	/**
	 * Only the first call, made from NEW_SESSION, does anything; any later call just logs the
	 * unexpected state.
	 */
	public void createSession(final String sessionName, final String sdp, final int [] components, final int[] ports) {
		synchronized (this) {
			if (_state==IceState.NEW_SESSION) {
				_state = IceState.CREATE_SESSION;
				long timeout = Long.parseLong(_properties.getProperty(SESSION_TIMEOUT_PROPERTY,"0"));
				if (timeout > 0) {
					if (_logger.isLoggable(Level.FINE)) _logger.fine( "ICE session timeout set to " + timeout + "ms");
					// Fires only if creation has not finished by then.
					// mediaSessionNegotiationFailed re-enters this same lock, which Java allows on
					// the same thread, and moves the state to SESSION_FAILED.
					TimerTask task = new TimerTask() {public void run() { 
						synchronized(MediaSessionAdapter.this) {
							if (_state==IceState.CREATE_SESSION) {
								if (_logger.isLoggable(Level.FINE)) _logger.fine("ICE session creation timeout");
								mediaSessionNegotiationFailed(null);
							}
						}
					}};
					_timer.schedule(task,timeout);
				} else {
					if (_logger.isLoggable(Level.FINE)) _logger.fine( "ICE session creation timeout not set");
				}
				_time = System.currentTimeMillis();
				// The media session is created on its own thread, so this method returns before
				// _session is set.
				new Thread( new Runnable() { public void run() {
					
					boolean isIPv6Support=false;
					// Read once into a local, so that if closeSession has already cleared the
					// field, no media session is created.
					final IceSession ice = _ice;
					if (ice==null) return;
					// An SDP of two characters or fewer is treated as absent. Parsing also sets
					// the remote credentials on the ICE session as a side effect.
					if (sdp!=null&&sdp.length()>2) { 		
						List<ICandidate> remoteCandidList = parseSDP(sdp, ice);
						_session = ice.createMediaSession(sessionName,MediaSessionAdapter.this,components, ports, remoteCandidList,IceSupportMode.Full,isIPv6Support);
					}
					else { 
						_session = ice.createMediaSession(sessionName,MediaSessionAdapter.this,components, ports,isIPv6Support);
					}
					
					synchronized (MediaSessionAdapter.this) {
						// The state advances only if no timeout or close has changed it in the
						// meantime; _session itself is assigned without the lock.
						if (_state==IceState.CREATE_SESSION) _state = IceState.SESSION_CREATED;
					}
					
						
			}}).start();
			} else {
				if (_logger.isLoggable(Level.FINE)) _logger.fine("unexpected ICE state: "+_state.name());
			}
		}
	}
	
	public void startSession() {
		startSession(null);
	}
	
	public void startSession(String sdp) {
		final String MNAME = "startSession";
		
		if (_logger.isLoggable(Level.FINER)) _logger.logp(Level.FINER, CNAME, MNAME, "entry");
		
		synchronized (this) {
			
			// Negotiation can start only after the creation thread has finished, and earlier or
			// repeated calls are logged and ignored.
			if (_state==IceState.SESSION_CREATED) {
			
				if (_session==null) throw new NullPointerException("session is null");
	
				if (_logger.isLoggable(Level.FINER)) _logger.logp(Level.FINER, CNAME, MNAME, "changing state from SESSION_CREATED->NEGOTIATE_SESSION");
				
				_state = IceState.NEGOTIATE_SESSION;
				 
	
				if (sdp!=null) {
					if (_logger.isLoggable(Level.FINER)) _logger.logp(Level.FINER, CNAME, MNAME, "parsing remote candidates...");
					IceSupportMode mode = IceSupportMode.Full;
					// Remote candidates and credentials must be in place before _ice.startSession
					// is called below.
					_session.setRemoteCandidates(parseSDP(sdp, _ice), mode );
				}
				long timeout = Long.parseLong(_properties.getProperty(NEGOTIATION_TIMEOUT_PROPERTY,"0"));
				if (timeout > 0) {
					if (_logger.isLoggable(Level.FINE)) _logger.fine( "ICE negotion timeout set to " + timeout + "ms");
					TimerTask task = new TimerTask() {public void run() { 
						synchronized(MediaSessionAdapter.this) {
							if (_state==IceState.NEGOTIATE_SESSION) {
								if (_logger.isLoggable(Level.FINE)) _logger.fine("ICE session negotiation timeout");
								mediaSessionNegotiationFailed(_session);
							}
						}
					}};
					_timer.schedule(task,timeout);
				} else {
					if (_logger.isLoggable(Level.FINE)) _logger.fine( "ICE session negotiation timeout not set");
				}
	
				_time = System.currentTimeMillis();
				if (_logger.isLoggable(Level.FINER)) _logger.logp(Level.FINER, CNAME, MNAME, "going to start ICE phaseII with timeout=" + _time);
				
				 // Called while still holding this adapter's lock.
				 _ice.startSession();
			} else {
				if (_logger.isLoggable(Level.FINE)) _logger.fine("unexpected ICE state: "+_state.name());
			}
		}
	}
	
	public void closeSession(){
		IceSession ice;
		synchronized (this) {
			// The state is set before the ICE session is closed, so that pending timer tasks and
			// late callbacks see SESSION_CLOSED and do nothing.
			_state = IceState.SESSION_CLOSED;
			ice = _ice;
			_ice =null;
		}
		// The ICE session is closed outside the lock, since its check lists call back into this
		// adapter while holding their own locks.
		if (ice!=null) {
			try { ice.closeIceSession(); } catch (Exception e) { }
			_session=null;
			_stun = null;
			// This clears the same Properties object that was passed to the constructor.
			_properties.clear();
		}
	}
	
	/**
	 * this method is invoked when the Media Session is ready.
	 * we schedule the implementation of the sessionReady method.
	 */
	public void mediaSessionReadyToUse(MediaSession ms, Map<Integer, ? extends ICandidate> candidates, boolean differentThenDefault) {
		if (_logger.isLoggable(Level.FINE)) _logger.fine( "ICE session ready in " + (System.currentTimeMillis()-_time) + "ms" );
		synchronized (this) {
			// A ready notification that arrives after a timeout has already failed the session is
			// ignored, so a subclass gets at most one of sessionReady and sessionFailed.
			if (_state==IceState.NEGOTIATE_SESSION) {
				_state=IceState.SESSION_READY;
				// Scheduled with zero delay so the subclass callback runs on the timer thread
				// after this lock is released, not on the caller's thread.
				_timer.schedule( new TimerTask() { public void run() {
					sessionReady();
				}}, 0);
			} else {
				if (_logger.isLoggable(Level.FINE)) _logger.fine("unexpected ICE state: "+_state.name());
			}
		}
	}
	
	/**
	 * this method is invoked when the Media session phase II fails.
	 */
	public void mediaSessionNegotiationFailed(MediaSession ms) {
		if (_logger.isLoggable(Level.FINE)) _logger.fine( "ICE session failed in " + (System.currentTimeMillis()-_time) + "ms");
		synchronized (this) {
			// Valid both during creation, where the session timeout passes a null ms, and during
			// negotiation.
			if (_state==IceState.CREATE_SESSION||_state==IceState.NEGOTIATE_SESSION) {
				_state = IceState.SESSION_FAILED;
				_timer.schedule(new TimerTask() { public void run() {
					sessionFailed();
				}},0);
			} else {
				if (_logger.isLoggable(Level.FINE)) _logger.fine("unexpected ICE state: "+_state.name());
			}
		}
	}
	
	/**
	 * this method is invoked when ICE selected candidates changed.
	 */
	public void selectedLocaCandidatesChanged(MediaSession ms, Map<Integer, ? extends ICandidate> candidates) {
		
	}
	
	/**
	 * this method is invoked when data from user was received.
	 */
	public void dataReceived(MediaSession ms, int id, ByteBuffer bb) {
	}
	/**
	 * returns an SDP from list of candidates and credentials.
	 */
	public static String formatSDP(List<? extends ICandidate> candidates, String username, String password) {
		StringBuffer sdp = new StringBuffer();
		
		if (_logger.isLoggable(Level.FINE)) _logger.fine("format SDP for credentials " + username);
		
		// Each line ends with a carriage return followed by a newline.
		sdp.append(USER_ATTR).append(username).append(LF).append(CR);
		sdp.append(PASSWORD_ATTR).append(password).append(LF).append(CR);
		
		if (_logger.isLoggable(Level.FINE)) _logger.fine("format SDP for "+candidates.size()+" candidates");
		
		Iterator<? extends ICandidate> i = candidates.iterator();
		while (i.hasNext() ) {
			ICandidate c = i.next();
			
			if (_logger.isLoggable(Level.FINE)) _logger.fine("formating " + c);
			
			sdp.append( CANDIDATE_ATTR );
			sdp.append( c.getFoundation() ).append(SPACE);
			sdp.append( c.getComponentId() ).append(SPACE);
			// The transport is always written as UDP, whatever the candidate's own transport is.
			sdp.append( TransportType.UDP ).append(SPACE);
			sdp.append( c.getPriority() ).append(SPACE);
			sdp.append( c.getAddress().getAddress().getHostAddress() ).append(SPACE);
			sdp.append( c.getAddress().getPort() ).append(SPACE);
			sdp.append( "typ" ).append(SPACE);
			sdp.append( c.getCandidateType() );
			// A non-host candidate with a related address gets "raddr <ip> rport <port>" appended
			// after "typ <type>". Host candidates, and candidates with no related address, end at
			// the type.
			if (c.getCandidateType()!= CandidateType.host
					&& c.getRelatedAddress()!=null) {
				sdp.append(SPACE).append("raddr").append(SPACE);
				sdp.append(c.getRelatedAddress().getAddress().getHostAddress());
				sdp.append(SPACE).append("rport").append(SPACE);
				sdp.append(c.getRelatedAddress().getPort());
			}
			sdp.append(LF).append(CR);
		}
		
		if (_logger.isLoggable(Level.FINE)) _logger.fine("return SDP\n" + sdp);
		
		return sdp.toString();
	}
	
	
	/**
	 * returns a list of remote candidates from an a SDP, and sets the remote
	 * credentials found in it on the given ICE session.
	 * @param sdp the SDP string
	 * @param iceSession the ICE session receiving the remote credentials
	 * @return the parsed remote candidates
	 */	
	public static List<ICandidate> parseSDP( String sdp, IceSession iceSession ) {
		List<ICandidate> candidates = new Vector<ICandidate>();
		
		if (_logger.isLoggable(Level.FINE)) _logger.fine("parse SDP\n" + sdp);
		
		// Splits on each carriage return and each newline separately, so a CRLF ending leaves an
		// empty string that the length check below skips.
		String[] s = sdp.split("[" + CR + LF + "]");
		String user = null, pwd = null;
		
		for ( int i = 0; i < s.length; i++) {
			try {
			if (s[i].length()>0) {

				if (_logger.isLoggable(Level.FINE)) _logger.fine("parse " + s[i]);
				
				if ( s[i].startsWith( USER_ATTR ) ) {
					user = s[i].substring( USER_ATTR.length() );
				} else if ( s[i].startsWith( PASSWORD_ATTR ) ) {				
					pwd = s[i].substring( PASSWORD_ATTR.length() );
				} else if ( s[i].startsWith( CANDIDATE_ATTR ) ) {
					// Expected token order is 0 foundation, 1 component id, 2 transport, 3
					// priority, 4 host, 5 port, 6 the literal typ, 7 candidate type. For example,
					// "1 1 UDP 100 <ip> 5000 typ host" gives foundation 1, component 1, priority
					// 100 and port 5000. Tokens after 7, such as raddr and rport, are ignored.
					String[] tok = s[i].substring( CANDIDATE_ATTR.length() ).split( " " );
					ICandidate c = IceFactory.getInstance().createRemoteCandidate(
						new InetSocketAddress( tok[4], Integer.parseInt( tok[5] ) ), 				
						TransportType.valueOf( tok[2] ), 
						Integer.parseInt( tok[1] ),
						Long.parseLong( tok[3] ), 
						Integer.parseInt( tok[0] ), 
						CandidateType.valueOf( tok[7].toString() ) );
					if (_logger.isLoggable(Level.FINE)) _logger.fine("add " + c);
					candidates.add( c );
				} else {
					if (_logger.isLoggable(Level.FINE)) _logger.fine("skip " + s[i]);
				}
			}
			} catch (Exception e) {
				// A malformed line, such as one with too few tokens or an unknown enum name, is
				// logged and skipped, and the remaining lines are still parsed.
				_logger.severe( "EXCEPTION: " + e.getLocalizedMessage() );
			}
		}
		
		
		// Credentials are set only when both attributes were found; if either appears more than
		// once, the last one wins.
		if (user!=null&&pwd!=null) {
			if (_logger.isLoggable(Level.FINE)) _logger.fine("setting credentials "+user);
			iceSession.setRemoteCredentials( user, pwd );
		} else {
			if (_logger.isLoggable(Level.FINE)) _logger.fine("no credentials in SDP");
		}
		
		if (_logger.isLoggable(Level.FINE)) _logger.fine("return "+candidates.size()+" candidates");
		
		return candidates;
	}


}

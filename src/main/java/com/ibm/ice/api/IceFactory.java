package com.ibm.ice.api;

import com.ibm.ice.candidates.RemoteCandidate;
import com.ibm.ice.impl.IceSessionImpl;
import com.ibm.ice.impl.PoolsMgr;
import com.ibm.utils.TransportType;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
* class IceFactory is a factory class that creates two main RTC ICE
* class objects, IceSession and ICandidate.
*/

public class IceFactory {
	/**
	 * Shared by every instance; messages go to the logger named after this class.
	 */
	private static Logger _logger = Logger.getLogger(IceFactory.class.getName());
	public static final String VERSION = "8.5.2.1.46";
	/**
	 * Created eagerly when the class loads, so the version line below is logged once, before any
	 * session exists.
	 */
	private static IceFactory c_iceSessionFactory = new IceFactory();

	/**
	 * The constructor of this class (private because it's a singleton).
	 */
	private IceFactory() {
		// The check skips building the message string when INFO is off.
		if (_logger.isLoggable(Level.INFO)) {
			_logger.info("IceSDK Version = " + VERSION);			
		}
	}

	/**
	 * Returns an object of this class (singleton).
	 */
	public final static IceFactory getInstance() {
		// Always returns the same instance; the factory holds no per-call state.
		return c_iceSessionFactory;
	}

	/**
	 * Creates an RTC IceSession object.
	 * @param listener - listener for ICE events.
	 * @param localIceMode - local peer support for ICE (full, lite or no ICE)
	 * @param turnServer - The address:port of the TURN Server to be used.
	 * @param properties - Properties of configuration options.
	 * @return an IceSession object. 
	 */
	public IceSession createIceSession(IceSessionListener listener, IceSupportMode localIceMode, 
			InetSocketAddress turnServer, Properties properties) {
		// Sessions come from the pool manager rather than being constructed here, and init must
		// run before the caller sees the object. Passing null as the preferred address leaves
		// address choice to the session.
		IceSession iSession = PoolsMgr.getInstance().getNewIceSession();
		((IceSessionImpl)iSession).init(listener, localIceMode, turnServer, properties, null);
		return iSession;
	}

	/**
	 * Creates an RTC IceSession object.
	 * @param listener - listener for ICE events.
	 * @param localIceMode - local peer support for ICE (full, lite or no ICE)
	 * @param turnServer - The address:port of the TURN Server to be used.
	 * @param properties - Properties of configuration options.
	 * @param preferredAddress - InetAddress object of preferred address to be allocated for.
	 * @return an IceSession object. 
	 */
	public IceSession createIceSession(IceSessionListener listener, IceSupportMode localIceMode, 
			InetSocketAddress turnServer, Properties properties, InetAddress preferredAddress) {
		// Same as the four-argument form, except the preferred address is handed to init.
		IceSession iSession = PoolsMgr.getInstance().getNewIceSession();
		((IceSessionImpl)iSession).init(listener, localIceMode, turnServer, properties, preferredAddress);
		return iSession;
	}

	/**
	 * Creates a Lite ICE RTC IceSession object.
	 * @param listener - listener for ICE events.
	 * @param localAddress - the local address to be used.
	 * @param properties - Properties of configuration options. 
	 * @return an IceSession object.
	 */
	public IceSession createIceSessionLite(IceSessionListener listener, InetAddress localAddress, Properties properties) {
		// A Lite session is set up from a single local address; no TURN server is passed.
		IceSession iSession = PoolsMgr.getInstance().getNewIceSession();
		((IceSessionImpl)iSession).initLite(listener, localAddress, properties);
		return iSession;
	}

	/**
	 * Create a RemoteCandidate object which implements the ICandidate interface.
	 * 
	 * @param address - the remote candidate address.
	 * @param protocol - either Udp or Tcp
	 * @param componentId - the component ID of the candidate.
	 * @param priority - the priority of the candidate.
	 * @param foundation - the foundation of the candidate.
	 * @param candidateType - candidate type.
	 * @return a ICandidate object representing the remote candidate.
	 */
	public ICandidate createRemoteCandidate (InetSocketAddress address, TransportType protocol, 
		int componentId, long priority, int foundation, CandidateType candidateType) {
			// Pooled candidate, filled in by init before it is returned.
			RemoteCandidate remoteCandidate = PoolsMgr.getInstance().getNewRemoteCandidate();
			remoteCandidate.init(address, protocol, componentId, priority, foundation, candidateType);
			return remoteCandidate;
	}

	/**
	 * Create a RemoteCandidate object which implements the ICandidate interface.
	 * 
	 * @param address - the remote candidate address.
	 * @param protocol - either Udp or Tcp
	 * @param componentId - the component ID of the candidate.
	 * @param priority - the priority of the candidate.
	 * @param foundation - the foundation of the candidate.
	 * @param candidateType - candidate type.
	 * @param relatedAddr - related address.
	 * @return a ICandidate object representing the remote candidate.
	 */
	public ICandidate createRemoteCandidate (InetSocketAddress address, TransportType protocol, 
			int componentId, long priority, int foundation, CandidateType candidateType, InetSocketAddress relatedAddr) {
		// Like the six-argument form, but also records the related address.
		RemoteCandidate remoteCandidate = PoolsMgr.getInstance().getNewRemoteCandidate();
		remoteCandidate.init(address, protocol, componentId, priority, foundation, candidateType, relatedAddr);
		return remoteCandidate;
	}

	/**
	 * Create a RemoteCandidate object which implements the ICandidate interface.
	 * 
	 * @param address - the remote candidate address.
	 * @param protocol - either Udp or Tcp
	 * @param componentId - the component ID of the candidate.
	 * @param priority - the priority of the candidate.
	 * @param foundation - the foundation of the candidate.
	 * @param candidateType - candidate type.
	 * @return a ICandidate object representing the remote candidate.
	 */
	public ICandidate createRemoteCandidate (InetSocketAddress address, ProtocolType protocol, 
			int componentId, long priority, int foundation, CandidateType candidateType) {
		// Only UDP and TCP are mapped; any other ProtocolType leaves the transport null when it is
		// passed on.
		TransportType transport = null;
		if (protocol == ProtocolType.UDP) transport = TransportType.UDP;
		else if (protocol == ProtocolType.TCP) transport = TransportType.TCP;
		// Delegates to the TransportType overload, so both forms share one pooled creation path.
		return createRemoteCandidate(address, transport, componentId, priority, foundation, candidateType);
	}

	/**
	 * Create a RemoteCandidate object which implements the ICandidate interface.
	 * 
	 * @param address - the remote candidate address.
	 * @param protocol - either Udp or Tcp
	 * @param componentId - the component ID of the candidate.
	 * @param priority - the priority of the candidate.
	 * @param foundation - the foundation of the candidate.
	 * @param candidateType - candidate type.
	 * @param relatedAddr - related address.
	 * @return a ICandidate object representing the remote candidate.
	 */
	public ICandidate createRemoteCandidate (InetSocketAddress address, ProtocolType protocol, 
			int componentId, long priority, int foundation, CandidateType candidateType, InetSocketAddress relatedAddr) {
		// Same ProtocolType to TransportType mapping as above; unmapped values stay null.
		TransportType transport = null;
		if (protocol == ProtocolType.UDP) transport = TransportType.UDP;
		else if (protocol == ProtocolType.TCP) transport = TransportType.TCP;
		// Delegates to the TransportType overload that takes a related address.
		return createRemoteCandidate(address, transport, componentId, priority, foundation, candidateType, relatedAddr);
	}

}

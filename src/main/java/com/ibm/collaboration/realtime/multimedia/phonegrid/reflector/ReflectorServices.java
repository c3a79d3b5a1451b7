/*
 * Keeps one instance per community id that receives the reflector list through the
 * ReflectorListener callbacks, probes each reflector from the local audio and video ports to learn
 * the address and ports it sees, and classifies the NAT by whether those answers agree.
 * forceAddressUpdate reruns the probe, falls back to an address taken from the Sametime connection
 * when probing fails, and registers the result as a voip capability, deferring registrations less
 * than ten seconds apart. getProxyConnection asks the finder service for reflector path ids and
 * polls until ReflectorPathIdAvailable hands each one over. Detection and path lookups fail until
 * ReflectorListChanged has delivered a list.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.reflector;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.phonegrid.Reflector;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client.Client;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client.CommunityAdapter;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.utils.Tools;
import com.ibm.collaboration.realtime.multimedia.phonegrid.strings.LogMessages;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.community.STBase;
import com.lotus.sametime.community.kernel.connhandler.ConnectionHandler;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STLoginId;
import com.lotus.sametime.core.util.connection.Connection;
import com.lotus.sametime.reflector.ReflectorEvent;
import com.lotus.sametime.reflector.ReflectorFinderService;
import com.lotus.sametime.reflector.ReflectorInfo;
import com.lotus.sametime.reflector.ReflectorInfoWithId;
import com.lotus.sametime.reflector.ReflectorListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

public class ReflectorServices implements ReflectorListener {
	/**
	 * Maps community id to its single ReflectorServices; only touched inside the synchronized
	 * getInstance.
	 */
	private static Hashtable instances = new Hashtable();
    /**
     * Static, so it is shared by every community: maps reflector IP to the login id from
     * ReflectorListWithIdsAvailable, and a later entry for the same IP replaces the earlier one.
     */
    private static Hashtable _reflectorSTIds = new Hashtable();
	private final String communityId;
	/**
	 * Values returned by getNATType; detectNAT itself only assigns UNKNOWN_NAT, NO_NAT and
	 * SYMMETRIC_NAT.
	 */
	public static final int UNKNOWN_NAT = -1;
	public static final int NO_NAT = 0;
	public static final int FULL_CONE = 1;
	public static final int RESTRICTED_CONE = 2;
	public static final int PORT_RESTRICTED_CONE = 3;
	public static final int SYMMETRIC_NAT = 4;

	/**
	 * Used as both the connect timeout and the read timeout of each probe, so an unresponsive
	 * reflector costs up to two seconds to connect plus two seconds per blocked read.
	 */
	private static final int TIMEOUT_MILLISECONDS = 2000;

	private ReflectorServices(String communityId) {
		this.communityId = communityId;

	}
	/**
	 * Creates the instance on the first request for a community id and returns that same object on
	 * every later request.
	 */
	public static synchronized ReflectorServices getInstance(String communityId) {
		if(!instances.containsKey(communityId))
			instances.put(communityId,new ReflectorServices(communityId));
		return ((ReflectorServices)instances.get(communityId));
	}

	/**
	 * Starts at UNKNOWN_NAT (-1); getNATType reruns detection for as long as it stays there.
	 */
	private int detectedNAT = -1;
	/**
	 * Set only by ReflectorListChanged; null means no list has arrived yet, which getReflectors
	 * turns into a PhoneGridException.
	 */
	private Reflector[] reflectors = null;
	private synchronized Reflector[] getReflectors() throws PhoneGridException {
		if (reflectors == null) {
			throw new PhoneGridException(36);
		}
		return reflectors;
	}

	final static Logger logger = Logger.getLogger(ReflectorServices.class.getPackage().getName());

	private String ipAddress;
	/**
	 * These start as the local media ports and are replaced by the ports a reflector reported once
	 * detectNAT has at least one fully answering reflector.
	 */
	private int audioPort = Client.getServerPort();
	private int videoRTPPort = Client.getServerVideoPort();
	/**
	 * RTCP defaults to the port after the RTP port, the same local port detectNAT probes for RTCP.
	 */
	private int videoRTCPPort = Client.getServerVideoPort() + 1;

	// Detect IP address changes
	private boolean natDetectionRequired = false;
	/**
	 * Address chosen by the last fallback in forceAddressUpdate; once set, later fallbacks check
	 * it against this host's addresses instead of asking the server again.
	 */
	private String ipSeenFromServer = null;

	/**
	 * Throws until some detectNAT run has set ipAddress; after that it returns the last detected
	 * value even if a later detection failed.
	 */
	public String getIPAddress() throws PhoneGridException {
		if (ipAddress == null) {
			throw new PhoneGridException(31);
		}
		return this.ipAddress;
	}
	public synchronized int getAudioPort() {
		return this.audioPort;
	}
	private String readLine( InputStream _stream )
	throws IOException
	{
		StringBuffer	buffer = new StringBuffer();
	    byte[] b = new byte[1];

		while( _stream.read( b ) != -1 )
	    {
			if( b[0] == '\r' || b[0] == '\n' ) {
				if( b[0] == '\n' )
					break;
			} else {
				buffer.append( new String(b) );
			}
	    }
		return buffer.toString().trim();
	}
	/**
	 * Opens a TCP connection bound to the given local port, sends ADDRESS and splits the one-line
	 * reply into the IP and port the reflector saw. Any IOException, including a reply without a
	 * colon, leaves both entries null, which is how detectNAT tells a failed probe from a good
	 * one.
	 */
	private String[] getServerDetectedIPandPort( int port, Reflector reflector ) {
		String[] ipAndPort = new String[2];

		Socket s = new Socket();
		InetSocketAddress localAddr = new InetSocketAddress(port);
		InputStream is = null;
		OutputStreamWriter out = null;
		try {
			// Set before bind so repeated probes from the same local port are not refused while an
			// earlier connection on it lingers in TIME_WAIT.
			s.setReuseAddress( true );

			// bind socket to the local media port
			s.bind(localAddr);

			if(logger.isLoggable(Level.FINEST))
				logger.log(Level.FINEST,NLS.bind(LogMessages.ReflectorServices_2,reflector.getIpAddress(),reflector.getPort()));
			s.connect(new InetSocketAddress(reflector.getIpAddress(),reflector.getPort()),TIMEOUT_MILLISECONDS);
			// A reflector that accepts but never answers makes a read throw
			// SocketTimeoutException, which the catch below absorbs.
			s.setSoTimeout(TIMEOUT_MILLISECONDS);
			is = s.getInputStream();
			out = new OutputStreamWriter( s.getOutputStream() );

			// Ask the reflector for the address it sees
			out.write( "ADDRESS\r\n" );
			out.flush();

			String str = readLine( is );
			if(logger.isLoggable(Level.FINEST))
				logger.finest("input = " + str);
			int colon = str.lastIndexOf(":");
			if (colon < 0)
				throw new IOException("No address in reflector reply");
			ipAndPort[0] = str.substring(0,colon);
			ipAndPort[1] = str.substring(colon+1);
			if(logger.isLoggable(Level.FINEST))
				logger.log(Level.FINEST, NLS.bind(LogMessages.ReflectorServices_6, ipAndPort[0], new Integer(ipAndPort[1])));

	    } catch (IOException e) {
	    	if(logger.isLoggable(Level.FINEST))
	    		logger.log(Level.FINEST, NLS.bind("deprecated: " + LogMessages.warn_reflector_connect,reflector.getIpAddress(), Integer.toString(reflector.getPort())));
	    } finally {
	    	// Each close has its own try so a failure closing one stream still lets the socket be
	    	// closed.
	    	try {
	            if(is != null)
	            	is.close();
	        } catch (IOException ioex) {
	        }
	        try {
	        	if(out != null)
	        		out.close();
	        } catch (IOException ioex) {
	        }
	        try {
	            if(s != null)
	            	s.close();
	        } catch (IOException ioex) {
	        }
		}
	    return ipAndPort;
	}
	/**
	 * Probes every reflector from the audio, video RTP and video RTCP local ports and packs the
	 * results to the front of the arrays, using counter as the write index. A reflector counts as
	 * successful only when its RTCP probe answers; otherwise counter is not advanced and the next
	 * reflector writes over the same slot.
	 */
	private void detectNAT() throws PhoneGridException {
		Reflector[] r = getReflectors();
		if(logger.isLoggable(Level.FINEST))
			logger.log(Level.FINE, LogMessages.ReflectorServices_1);

		String[] detectedIp = new String[r.length];
		int[] detectedAudioPort = new int[r.length];
		int[] detectedVideoRTPPort = new int[r.length];
		int[] detectedVideoRTCPPort = new int[r.length];

		// Query each reflector server
		int counter = 0;
		for(int i=0; i<r.length; i++) {
			// Binds the local audio port itself, so the answer shows how the NAT maps the port
			// media will actually use.
			String[] audio_ip_port = getServerDetectedIPandPort(Client.getServerPort(),r[i]);
			boolean success = false;
			if(audio_ip_port.length == 2 && audio_ip_port[0] != null && audio_ip_port[1] != null ) {
				detectedIp[counter] = audio_ip_port[0];
				detectedAudioPort[counter] = Integer.parseInt(audio_ip_port[1]);
				if(logger.isLoggable(Level.FINEST))
					logger.finest("detectedAudioPort[i] = "+detectedAudioPort[counter]);

			}
			String[] video_ip_port = getServerDetectedIPandPort(Client.getServerVideoPort(),r[i]);
			if(video_ip_port.length == 2 && video_ip_port[0] != null && video_ip_port[1] != null ) {
				detectedVideoRTPPort[counter] = Integer.parseInt(video_ip_port[1]);
				if(logger.isLoggable(Level.FINEST))
					logger.finest("detectedVideoRTPPort[i] = "+detectedVideoRTPPort[counter]);

			}
			String[] videortcp_ip_port = getServerDetectedIPandPort(Client.getServerVideoPort() + 1,r[i]);
			if(videortcp_ip_port.length == 2 && videortcp_ip_port[0] != null && videortcp_ip_port[1] != null ) {
				detectedVideoRTCPPort[counter] = Integer.parseInt(videortcp_ip_port[1]);
				if(logger.isLoggable(Level.FINEST))
					logger.finest("detectedVideoRTCPPort[i] = "+detectedVideoRTCPPort[counter]);
				success = true;
			}

			if (success) {
				counter++;
			}
		}
		if(logger.isLoggable(Level.FINEST))
			logger.finest("tested = " + counter);

		if (counter > 0) {
			if(counter > 1) {
				detectedNAT = NO_NAT;
				if(logger.isLoggable(Level.FINEST))
					logger.finest("Detected Nat Is = "+detectedNAT);
			}

			String testip = detectedIp[0];
			int porttested = detectedAudioPort[0];
			for (int i=0; i<counter; i++) {
				// When the first IP is null only the audio ports are compared.
				if ((testip != null && !testip.equalsIgnoreCase(detectedIp[i])) || (porttested != detectedAudioPort[i])) {
					detectedNAT = SYMMETRIC_NAT;
					break;
				}
			}
			if(logger.isLoggable(Level.FINEST))
				logger.finest("Detected Nat Is = "+detectedNAT);


			// set the ip and port values AFTER a clean NAT detection
			ipAddress = detectedIp[0];
			audioPort = detectedAudioPort[0];
			videoRTPPort = detectedVideoRTPPort[0];
			videoRTCPPort = detectedVideoRTCPPort[0];
			if(logger.isLoggable(Level.FINEST))
				logger.finest(ipAddress+" "+audioPort+" "+videoRTPPort+" "+videoRTCPPort);

			return;
		}
		// No reflector answered on all three ports; ipAddress and the ports are left as they were,
		// so values from an earlier run stay in use.
		detectedNAT = UNKNOWN_NAT;

	}

	/**
	 * Single-slot hand-off: ReflectorPathIdAvailable fills these and getReflectorPathId reads and
	 * clears them, so path id requests have to be made one at a time.
	 */
	private int _pathId;
	private boolean _pathIdReceived = false;
	/**
	 * For each reflector builds a fresh Reflector carrying its login id and three path ids
	 * requested for ipAddress with the audio, RTP and RTCP ports. Only the one built for the last
	 * list entry is returned, and only if its audio path id is not -1; an empty list throws
	 * PhoneGridException.
	 */
	public Reflector getProxyConnection(String communityId) throws PhoneGridException {

		// Reset so a flag left over from an earlier request is not read as this call's answer.
		_pathId = -1;
		_pathIdReceived = false;

        ReflectorFinderService reflectorService =
        	(ReflectorFinderService) ((STSession)CommunityUtil.getCommunity(communityId).getRtcSession().getProtocolSession()).getCompApi("com.lotus.sametime.reflector.ReflectorFinderService");
        Assert.isNotNull(reflectorService);
        reflectorService.addReflectorPathIdListener(this);

        int reflectorPathId = -1;
        Reflector[] reflectorList = getReflectors();
        Reflector nextReflector = null;
        for(int i = 0; i<reflectorList.length; i++)
        {
            nextReflector = new Reflector(reflectorList[i].getIpAddress(),reflectorList[i].getPort());
            // The id comes from the shared table keyed by IP, so it is null when
            // ReflectorListWithIdsAvailable has not listed this IP.
            nextReflector.setReflectorId((STLoginId) _reflectorSTIds.get(reflectorList[i].getIpAddress()));

            if(logger.isLoggable(Level.FINEST))
            	logger.log(Level.FINEST,NLS.bind(LogMessages.ReflectorServices_8,reflectorList[i].getIpAddress(),reflectorList[i].getPort()));
            // Requests use the address and ports set by detectNAT; before any successful detection
            // ipAddress is null and no request is sent.
            if (ipAddress != null) {
            	reflectorPathId = getReflectorPathId(reflectorService,ipAddress,audioPort);
            	nextReflector.setAudioPathId(reflectorPathId);
            	reflectorPathId = getReflectorPathId(reflectorService,ipAddress,videoRTPPort);
            	nextReflector.setVideoRTPPathId(reflectorPathId);
            	reflectorPathId = getReflectorPathId(reflectorService,ipAddress,videoRTCPPort);
            	nextReflector.setVideoRTCPPathId(reflectorPathId);
            } else {
            	if(logger.isLoggable(Level.FINEST))
            		logger.finest("server reflexive address not detected");
            }
        }

        if(nextReflector != null && nextReflector.getAudioPathId() != -1)
        	return nextReflector;
        throw new PhoneGridException(36);
	}
	/**
	 * Sends the request, then waits in 500 ms slices; ReflectorPathIdAvailable does not notify, so
	 * an answer is only seen when a slice ends. The counter is checked and post-incremented after
	 * each empty slice, so it gives up after the twelfth, about six seconds, and an interrupted
	 * wait skips the counter and lengthens the wait. Returns -1 on timeout and clears the flag for
	 * the next request.
	 */
	private int getReflectorPathId(ReflectorFinderService reflectorService, String ipAddress, int audioPort) {
		int reflectorPathId = -1;
        reflectorService.requestReflectorPathId(ipAddress,audioPort);

        int loopCount = 0;

        while (!_pathIdReceived) {
	        // wait needs this object's monitor; waiting releases it, so synchronized methods such
	        // as ReflectorListChanged can run meanwhile.
	        synchronized (this) {
	        	try {
	        		this.wait(500);

	        		if(_pathIdReceived) break;

	        		if(loopCount++ > 10) {
	        			break;
	        		}
	        	} catch (InterruptedException e) {
	        		if(logger.isLoggable(Level.FINEST))
	        			logger.log(Level.FINEST,LogMessages.ReflectorServices_10,e);
	        	}
			}
        }
        if (_pathIdReceived) {
        	if(logger.isLoggable(Level.FINEST))
        		logger.log(Level.FINEST,LogMessages.ReflectorServices_11+_pathId);
        	reflectorPathId = _pathId;
        }
        _pathIdReceived = false;
        return reflectorPathId;
	}

	/**
	 * Runs detection lazily while the type is unknown and swallows a missing reflector list, so
	 * callers get UNKNOWN_NAT (-1) instead of an exception. Every call until a detection changes
	 * the type probes all reflectors again.
	 */
	public int getNATType() {
		if (detectedNAT == UNKNOWN_NAT) {
			try {
				detectNAT();
			} catch (PhoneGridException e) {
				// Ignore this exception
			}
		}
		return detectedNAT;
	}

	//***********************************************************************************
	// ***                  ReflectorListener interface
	//***********************************************************************************
	public synchronized void ReflectorListChanged(ReflectorEvent evt)
	{
        // Replaces the whole list with fresh Reflector objects holding only IP and port; login ids
        // arrive separately through ReflectorListWithIdsAvailable.
        ReflectorInfo[] reflectorList = evt.getReflectorList();
        reflectors = new Reflector[reflectorList.length];
        for(int i=0; i<reflectorList.length; i++) {
            reflectors[i] = new Reflector(reflectorList[i].getIp(),reflectorList[i].getPort());
            if(logger.isLoggable(Level.FINEST))
            	logger.log(Level.FINEST,LogMessages.ReflectorServices_12+reflectors[i].getIpAddress());
        }

		// Only logs while an address update is pending; no new detection is started from here.
		if(natDetectionRequired) {
			logger.log(Level.FINE, "Address Update not required for ST 851");
		}
	}

    public void ReflectorListWithIdsAvailable(ReflectorEvent e)
    {
        // Adds or overwrites entries in the static id table; nothing here ever removes one.
        ReflectorInfoWithId[] reflectorsWithId = e.getReflectorsWithIds();
        for(int i = 0; i < reflectorsWithId.length; i++)
            _reflectorSTIds.put(reflectorsWithId[i].getIp(), reflectorsWithId[i].getReflectorSTLoginId());
    }

	/**
	 * Time of the last capability registration in epoch milliseconds; 0 means none yet, so the
	 * first registration always takes the immediate branch below.
	 */
	long lastCapabilityUpdate = 0;
	/**
	 * Force an IP address update
	 * @param sametimeSession ST session (can be null)
	 */
	public synchronized void forceAddressUpdate(STSession sametimeSession) {
		// try and update addresses
		String capability = null;
		// Stays true unless detection and the server IP update both succeed, and selects the
		// fallback branch below; if no detection has ever set ipAddress, getIPAddress throws and
		// the catch keeps it true.
		natDetectionRequired = true;
		if(isAvailable()) {
			try {
				detectNAT();
				Client.getInstance().updateServerIP(communityId,getIPAddress());
				natDetectionRequired = false;
				capability = getNATType() + " " + getAudioPort()+ " " + Client.getInstance().getUserIP()[0];
			} catch (PhoneGridException e1) {
				// Fall back to the address seen from the server
				natDetectionRequired = true;
			}
		}

		// Fallback when no reflector result is usable: picks an address for this host from the
		// Sametime connection and advertises NAT type -1 with the local audio port.
		if(sametimeSession != null && natDetectionRequired) {
			CommunityService sametimeCommunityService = (CommunityService) sametimeSession.getCompApi("com.lotus.sametime.community.STBase");
			STBase base = (STBase)sametimeCommunityService;

			if (null != ipSeenFromServer) {
				if(logger.isLoggable(Level.FINEST))
					logger.log(Level.FINEST ,LogMessages.ReflectorServices_18 + ipSeenFromServer);

				// Generate a list of IP addresses for this host
				boolean ipFound = false;
				Vector ips = Tools.getIpAddresses();
				for (int i=0; i<ips.size(); i++) {
					String s = (String) ips.elementAt(i);
					if(s.equals(ipSeenFromServer)) {
						ipFound = true;
						break;
					}
				}
				if(ipFound) {
					if(logger.isLoggable(Level.FINEST))
						logger.log(Level.FINEST ,LogMessages.ReflectorServices_19 + ipSeenFromServer);
				} else {
					// look for a local address that shares the first octet of the previous one
					String new_addr = null;
					int dot1 = ipSeenFromServer.indexOf(".");
					if (dot1 > 0) {
						String firstterm = ipSeenFromServer.substring(0,dot1);
						for (int i=0; i<ips.size(); i++) {
							String s = (String) ips.elementAt(i);
							int dot2 = s.indexOf(".");
							if (dot2 > 0) {
								String firstterm2 = s.substring(0,dot2);
								if (firstterm2.equals(firstterm)) {
									new_addr = s;
									break;
								}
							}
						}
						if (new_addr != null) {
							if(logger.isLoggable(Level.FINEST))
								logger.log(Level.FINEST, NLS.bind(LogMessages.ReflectorServices_22, firstterm, new_addr));
							ipSeenFromServer = new_addr;
						} else {
							ipSeenFromServer = (String) ips.elementAt(0);
							if(logger.isLoggable(Level.FINEST))
								logger.log(Level.FINEST ,LogMessages.ReflectorServices_24+ipSeenFromServer);
						}
					}
				}
			} else {
				// Use the address the server sees on the Sametime channel
				ipSeenFromServer = base.getServerPovIp().getHostAddress();
				if(logger.isLoggable(Level.FINEST))
					logger.log(Level.FINEST ,LogMessages.ReflectorServices_15 + ipSeenFromServer);
				// With a proxy configured the server-seen address belongs to the proxy, so the
				// local end of the Sametime connection is used instead; without a connection
				// handler or connection the server-seen address is kept.
				ConnectionHandler connectionHandler = base.getConnectionHandler();
				Connection connection = connectionHandler == null ? null : connectionHandler.getConnection();
				if(connection != null) {
				  if (sametimeCommunityService.getConnectionInfo().getProxyServer() != null) {
					// We are behind a proxy.
					ipSeenFromServer = connection.getLocalAddress().getHostAddress();
					if(logger.isLoggable(Level.FINEST))
						logger.log(Level.FINEST ,LogMessages.ReflectorServices_16 + ipSeenFromServer);
				  }
				}
			}
			Client.getInstance().updateServerIP(communityId,ipSeenFromServer);
			// Both fallback paths end here, advertising -1 as the NAT type and the local rather
			// than reflector-seen audio port.
			capability = "-1" + " " + Client.getServerPort() + " " + Client.getInstance().getUserIP()[0];
		} else if(sametimeSession == null && natDetectionRequired) {
			if(logger.isLoggable(Level.FINEST))
				logger.log(Level.FINEST,LogMessages.ReflectorServices_27);
			return;
		}

		if(logger.isLoggable(Level.FINEST))
			logger.log(Level.FINEST,NLS.bind(LogMessages.ReflectorServices_28,"voip",capability));

		// A registration less than 10 s after the last one is deferred to a job that sleeps 10 s
		// first; a call 3 s after the last registration therefore lands about 10 s later, not 7.
		// lastCapabilityUpdate only moves when a job runs, so several quick calls each schedule
		// their own job.
		if (System.currentTimeMillis() - lastCapabilityUpdate < 10000) {
			{
				// Copied into a final local so the anonymous Job can capture it.
				final String capability1 = capability;
				Job job = new Job("Capability update") {
					protected IStatus run(IProgressMonitor monitor) {
						// Delay the update after a recent one
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							// Ignore this exception
						}
						CommunityAdapter.registerVoipCapability(capability1,communityId);
						lastCapabilityUpdate = System.currentTimeMillis();
						return Status.OK_STATUS;
					}
				};
				// schedule returns at once, so this method never waits for the deferred
				// registration.
				job.setSystem(true);
				job.schedule();
			}
		} else {
			CommunityAdapter.registerVoipCapability(capability,communityId);
			lastCapabilityUpdate = System.currentTimeMillis();
		}
	}
	/**
	 * True only once ReflectorListChanged has delivered at least one reflector; an empty list
	 * counts as unavailable.
	 */
	public synchronized boolean isAvailable() {
		if (reflectors != null && reflectors.length > 0) {
			return true;
		}
		return false;
	}
	/**
	 * Reflector service is required if the local or remote NAT
	 * port is symmetric
	 * @param remoteNATType NAT type of the remote side
	 * @return true if a reflector is needed
	 */
	public boolean isReflectorRequired(int remoteNATType) {
		// A reflector is needed when either side is SYMMETRIC_NAT; UNKNOWN_NAT on both sides gives
		// false.
		if (detectedNAT != SYMMETRIC_NAT && remoteNATType != SYMMETRIC_NAT) {
			return false;
		}
		return true;
	}

    public void ReflectorPathIdAvailable(ReflectorEvent event)
    {
         // Only events whose IP equals the detected ipAddress, ignoring case, are accepted; they
         // fill the hand-off that getReflectorPathId polls.
         if(event.getIpAddress().compareToIgnoreCase(ipAddress) == 0)
         {
        	 _pathId = event.getReflectorPathId();
        	 _pathIdReceived = true;
         }
    }

    /**
     * Unregisters the STUN capability for this community; nothing is read from the event.
     */
    public void ReflectorStunServerAvailable(ReflectorEvent event)
    {
 		Object stunServer = null;
        if(logger.isLoggable(Level.FINEST))
        	logger.finest("STUN server available at "+stunServer);

		//unregister capability
		CommunityAdapter.unregisterStunCapability(communityId);
    }

}

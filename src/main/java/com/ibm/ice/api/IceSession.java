package com.ibm.ice.api;

import java.util.List;

/**
 * An IceSession object contains all the information needed to exchange packets
 * for one media stream, (a stream could be audio, video or data). 
 * The IceSession object creates a MediaSession object to represent that IceSession over one ip address.
 */

public interface IceSession {

	/**
	 *  Returns local user name to be used in SDP a=ice-ufrag:<lufrag>
	 */
	public String getLocalUserName();
	
	/**
	 *  Returns local password to be used in SDP a=ice-pwd:<lpwd>
	 */
	public String getLocalPassword();
	
	/**
	 *  Clean all resources of ICE session.
	 */
	public void closeIceSession();
	
	
	/**
	 * Create media session with default parameters.
	 * @param sessionName
	 * @param listener
	 * @param componentList
	 * @param portList
	 * @param isTcp
	 * @return MediaSession object created.
	 */
	public MediaSession createMediaSession(String sessionName, MediaSessionListener listener, int[] componentList, int[] portList, boolean isTcp);

	/**
	 * Create media session with parsed SDP candidates from offerer.
	 * @param sessionName
	 * @param listener
	 * @param componentList
	 * @param portList
	 * @param parsedRemoteCandidates
	 * @param opponentMode
	 * @param isTcp
	 * @return MediaSession object created.
	 */
	public MediaSession createMediaSession(String sessionName, MediaSessionListener listener, int[] componentList, int[] portList, List<ICandidate> parsedRemoteCandidates, IceSupportMode opponentMode, boolean isTcp);
	
	/**
	 * This method must be called when all peers of the media session are ready to start the ICE phase II. 
	 */
	public void startSession();
	
	/**
	 * Start the ICE negotiation process with the remote peers.
	 */
	public void startIceProcess();


	
	/**
	 * Set the UDP send buffer size for datagram sockets that created from this ice session.
	 * 
	 * @param size - buffer size
	 */
	public void setSendSocketBufferSize(int size);
	
	/**
	 * Set the UDP receive buffer size for datagram sockets that created from this ice session.
	 * 
	 * @param size - buffer size
	 */
	public void setReceiveSocketBufferSize(int size);

	/**
	 * Sets the ICE user name and password of the remote side. This method must be called before the ICE
	 * will start.
	 * 
	 * @param userName
	 * @param password
	 */
	abstract public void setRemoteCredentials(String userName, String password);

	/**
	 * returns a list of all MediaSessions in this session.
	 * @return a list of all MediaSessions in this session.
	 */
	abstract public List<? extends MediaSession> getAllMediaSessions();

	
}

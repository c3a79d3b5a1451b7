package com.ibm.ice.api;

import com.ibm.ice.candidates.LocalCandidate;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

/**
 * A ICE MediaSession called from an IceSession, and represent all information needed to exchange
 * packets over one ip address.
 */
public interface MediaSession {

	/**
	 * returns the local candidate list.
	 * @return the local candidate list.
	 */
	List<? extends ICandidate> getLocalCandidateList();

	/**
	 * returns of map of default candidates. this map is a map target - ICandidate, where target is an integer that
	 * specifies the component id.
	 * the default candidates are the candidates which the addresses are assigned to the media.
	 * @return of map of default candidates.
	 */
	Map<Integer, ? extends ICandidate> getDefaultCandidateList();
	
	/**
	 * returns of map of selected candidates. this map is a map target - ICandidate, where target is an integer that
	 * specifies the component id.
	 * the selected candidates are the candidates which are used for the media.
	 * @return of map of selected candidates.
	 */
	Map<Integer, ? extends ICandidate> getSelectedCandidateList();

	/**
	 * sets the list of remote candidates used for negotiation.
	 * @param remoteCandidateList
	 * @param iceSupport
	 */
	void setRemoteCandidates(List<ICandidate> remoteCandidateList, IceSupportMode iceSupport);

	/**
	 * this method can be called to tell the selected candidates to the lite peer.
	 */
	public void setReceivedSelectedCandidates(
			List<ICandidate> receivedSelectedCandidates);
	
	/**
	 * sends data over the opened sockets.
	 * @param target - component id of data. first is 1, second is 2, etc.
	 * @param data - data to send.
	 */
	public void sendData(int target, ByteBuffer data);
	
	/**
	 * returns the ICE interface (can be used to get session ID of call)
	 * @return the ICE interface.
	 */
	public IceSession getIceSession();
	
	/**
	 * returns the media session attributes in SDP form
	 */
	StringBuffer toSdp() throws IllegalStateException;
	
	/**
	 * returns the socket that corresponds to the given component
	 */
	DatagramSocket getDatagramSocket(int componentId) throws SocketException;
	
	/**
	 * returns the remote candidate that is selected for negotiation with the given component. 
	 * returns null if component is not transfering data yet. 
	 */
	ICandidate getSelectedRemoteCanidate(int componentId);

	/**
	 * replaces the default candidate with the given local candidate.
	 * @param candidate
	 */
	void replaceDefault(LocalCandidate candidate);
}

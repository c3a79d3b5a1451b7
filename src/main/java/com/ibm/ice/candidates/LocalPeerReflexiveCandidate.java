/*
 * Builds a local candidate from a mapped address while delegating its base, server connection,
 * obtained address and related address to the base. Traffic for it therefore goes out through the
 * base's connection.
 */
package com.ibm.ice.candidates;

import com.ibm.ice.api.CandidateType;
import com.ibm.network.agent.connectivity.ServerConnection;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * A peer-reflexive candidate: the address a peer's check response showed for
 * a local candidate, which stays its base and carries its traffic.
 */
public class LocalPeerReflexiveCandidate extends LocalCandidate {

	private final LocalCandidate _baseCandidate;

	public LocalPeerReflexiveCandidate(LocalCandidate baseCandidate, InetSocketAddress mappedAddress,
			String adapterName) {
		// Priority and foundation are assigned by the calculators when the candidate is added.
		super(mappedAddress, baseCandidate.getProtocol(), baseCandidate.getComponentId(), 0l, 0,
				CandidateType.prflx, adapterName);
		// Takes the given candidate's own base, so a candidate found through a server-reflexive
		// one gets that candidate's host as its base.
		_baseCandidate = baseCandidate.getBase();
	}

	@Override
	public LocalCandidate getBase() {
		return _baseCandidate;
	}

	@Override
	public InetAddress getObtainedAddress() {
		// Delegates to the base rather than taking the base's address, unlike the server-reflexive
		// candidate.
		return _baseCandidate.getObtainedAddress();
	}

	@Override
	public ServerConnection getServerConnection() {
		return _baseCandidate.getServerConnection();
	}

	@Override
	public InetSocketAddress getRelatedAddress() {
		return _baseCandidate.getAddress();
	}
}

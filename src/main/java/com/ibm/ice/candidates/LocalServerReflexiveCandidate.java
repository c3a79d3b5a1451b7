/*
 * Builds a local candidate from the reflexive address a server connection reports for a host
 * candidate, taking protocol, component and adapter from the host. It shares that connection and
 * takes one reference on it. Base, server connection and related address are handed over to the
 * host.
 */
package com.ibm.ice.candidates;

import com.ibm.ice.api.CandidateType;
import com.ibm.ice.impl.ConnectionsObject;
import com.ibm.network.agent.connectivity.ServerConnection;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * A server-reflexive candidate: the address a STUN server saw for a host
 * candidate, which stays its base and carries its traffic.
 */
public class LocalServerReflexiveCandidate extends LocalCandidate {

	private final LocalCandidate _baseCandidate;

	public LocalServerReflexiveCandidate(LocalCandidate hostCandidate, ConnectionsObject connection) {
		// Priority and foundation are assigned by the calculators when the candidate is added.
		super(connection.getReflexiveAddress(), hostCandidate.getProtocol(),
				hostCandidate.getComponentId(), 0l, 0, CandidateType.srflx, hostCandidate.getAdapterName());
		// it shares its base's connection and releases it as every candidate does, so it holds a reference too
		connection.addReference();
		_baseCandidate = hostCandidate;
	}

	@Override
	public LocalCandidate getBase() {
		return _baseCandidate;
	}

	@Override
	public InetAddress getObtainedAddress() {
		// The host candidate's own IP, not the reflexive one this candidate advertises.
		return _baseCandidate.getAddress().getAddress();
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

/*
 * Getters only, so API users can read a candidate but not change it. Derived local candidates
 * report their base's address as the related address.
 */
package com.ibm.ice.api;

import com.ibm.utils.TransportType;

import java.net.InetSocketAddress;

/**
 * An ICE candidate as the API shows it
 */
public interface ICandidate {

	InetSocketAddress getAddress();

	TransportType getProtocol();

	int getComponentId();

	long getPriority();

	int getFoundation();

	CandidateType getCandidateType();

	InetSocketAddress getRelatedAddress();
}

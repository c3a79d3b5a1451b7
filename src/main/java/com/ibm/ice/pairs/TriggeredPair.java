/*
 * Declares how the check list and the triggered-check queue see a candidate pair: they read and
 * change its state, read its priority values, foundation, component and candidates, reach its
 * connection, and send a check or answer one through it.
 */
package com.ibm.ice.pairs;

import com.ibm.ice.candidates.Candidate;
import com.ibm.ice.candidates.LocalCandidate;
import com.ibm.ice.connections.IceConnection;

/**
 * A candidate pair as the check list and the triggered-check queue use it
 */
public interface TriggeredPair {

	Pair.PairState getState();

	void setState(Pair.PairState state);

	long getPriority();

	void calculatePairPriority();

	int getPriorityForConnectivityCheck();

	long getPairFoundation();

	int getComponentId();

	LocalCandidate getLocalCandidate();

	Candidate getRemoteCandidate();

	IceConnection getIceConnection();

	void sendConnectivityCheck();

	void sendConnectivityCheckResponse();

	boolean shouldNominate();
}

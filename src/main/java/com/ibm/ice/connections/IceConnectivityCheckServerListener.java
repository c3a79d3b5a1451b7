/*
 * Receives each incoming Binding request with its priority, USE-CANDIDATE flag, role flags,
 * tie-breaker and user name already extracted.
 */
package com.ibm.ice.connections;

/**
 * Receives the connectivity checks (Binding requests) that arrive on an ICE connection
 */
public interface IceConnectivityCheckServerListener {

	void onConnectivityCheckRequest(IceConnection iceConnection, int priority, boolean useCandidate,
			boolean isControlling, boolean isControlled, long tieBreaker, String userName);
}

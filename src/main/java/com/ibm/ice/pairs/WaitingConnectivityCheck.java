/*
 * Keeps, unchanged from construction, what an early connectivity check carried: the connection it
 * came on, its priority, whether it asked for nomination, both role flags and the tie-breaker.
 * These are handled once the pair exists.
 */
package com.ibm.ice.pairs;

import com.ibm.ice.connections.IceConnection;

/**
 * A connectivity check that arrived before the pair it belongs to exists; it
 * is handled once the pair is made.
 */
public class WaitingConnectivityCheck {

	private final IceConnection _iceConnection;
	private final int _priority;
	private final boolean _useCandidate;
	/**
	 * The two role flags are stored separately as received, so a check may carry either, neither
	 * or both; nothing here reconciles them.
	 */
	private final boolean _isControlling;
	private final boolean _isControlled;
	/**
	 * The received tie-breaker, kept as a full 64-bit value.
	 */
	private final long _tieBreaker;

	public WaitingConnectivityCheck(IceConnection iceConnection, int priority, boolean useCandidate,
			boolean isControlling, boolean isControlled, long tieBreaker) {
		_iceConnection = iceConnection;
		_priority = priority;
		_useCandidate = useCandidate;
		_isControlling = isControlling;
		_isControlled = isControlled;
		_tieBreaker = tieBreaker;
	}

	public IceConnection getIceConnection() {
		return _iceConnection;
	}

	public int getPriority() {
		return _priority;
	}

	public boolean getUseCandidate() {
		return _useCandidate;
	}

	public boolean getIsControlling() {
		return _isControlling;
	}

	public boolean getIsControlled() {
		return _isControlled;
	}

	public long getTieBreaker() {
		return _tieBreaker;
	}
}

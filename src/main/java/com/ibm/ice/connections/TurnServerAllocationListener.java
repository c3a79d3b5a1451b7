package com.ibm.ice.connections;

/// <summary>
/// Interface implemented and passed by IceSession to TurnServerConnection to get results of allocation
/// </summary>
public interface TurnServerAllocationListener {
	void allocationCreated();
	void allocationFailed();
	
	/**
	 * Lets the TURN connection ask whether at least one UDP allocation exists.
	 */
	boolean getIsAtLeastOneUdpAllocation();
}

package com.ibm.collaboration.realtime.instantshare.actions;

/**
 * Receives notice when the hosting status changes, so actions can refresh their state.
 */
public interface HostingStatusListener {

	/**
	 * This indicates the hosting status has changed
	 */
	public void hostingStatusChanged( int status );
}

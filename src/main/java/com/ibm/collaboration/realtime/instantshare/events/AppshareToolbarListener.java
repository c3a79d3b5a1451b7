/*
 * Callbacks for the sharing toolbar's buttons and for its closing; switchAppClicked carries the
 * process and window IDs of the newly chosen application.
 */
package com.ibm.collaboration.realtime.instantshare.events;

public interface AppshareToolbarListener
{
	
	public void stopSharingClicked();
	
	public void allowControlClicked(boolean value);
	
	public void toolbarClosed();
	
	public void inviteOthersClicked();
	
	public void switchAppClicked(int processID, int windowID);
	
}

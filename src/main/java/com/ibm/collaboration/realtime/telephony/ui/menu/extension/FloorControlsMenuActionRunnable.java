package com.ibm.collaboration.realtime.telephony.ui.menu.extension;

import org.eclipse.jface.viewers.ISelection;

/**
 * Menu item action for floor controls; the menu sets selection, call ID and participant ID before
 * run() is invoked.
 */
public interface FloorControlsMenuActionRunnable extends Runnable{

	/**
	 * Call when initialize the menu item
	 * @param s
	 */
	public void setSelection(ISelection s);
	
	/**
	 * Returned the label of menu item
	 * @return
	 */
	public String getLabel();
	
	/**
	 * Sets the call ID of the current call
	 */
	public void setCallID(String callID);
	
	/**
	 * Sets the participant ID of current changed participant
	 * @param participantID
	 */
	public void setParticipantID(String participantID);
}

/*
 * Base of all SIP requests: it holds the id of the dialog the action belongs to and a priority,
 * both plain mutable fields with no checks.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.sip.action;

/**
 * A request to the engine's SIP layer about one SIP dialog.
 */
public abstract class CallAction {

	private String ownerUiDialogId;

	private int actionPriority;

	public String getOwnerUiDialogId() {
		return ownerUiDialogId;
	}

	public void setOwnerUiDialogId(String ownerUiDialogId) {
		this.ownerUiDialogId = ownerUiDialogId;
	}

	public int getActionPriority() {
		return actionPriority;
	}

	public void setActionPriority(int actionPriority) {
		this.actionPriority = actionPriority;
	}
}

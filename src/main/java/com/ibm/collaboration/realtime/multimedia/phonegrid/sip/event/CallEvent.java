/*
 * Immutable base of the SIP layer's events: each subclass fixes its type code in its constructor,
 * and the dialog id ties the event to the call it concerns.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.sip.event;

/**
 * An event of the engine's SIP layer about one SIP dialog; its type is 0 for an incoming call,
 * 2 for a cancel and 5 for a status.
 */
public abstract class CallEvent {

	private final int eventType;

	private final String ownerUiDialogId;

	protected CallEvent(int eventType, String ownerUiDialogId) {
		this.eventType = eventType;
		this.ownerUiDialogId = ownerUiDialogId;
	}

	public int getEventType() {
		return eventType;
	}

	public String getOwnerUiDialogId() {
		return ownerUiDialogId;
	}

	/**
	 * Example: a cancel for dialog d1 prints as CallEvent_Cancel[d1].
	 */
	public String toString() {
		return getClass().getSimpleName() + '[' + ownerUiDialogId + ']';
	}
}

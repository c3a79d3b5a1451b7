/*
 * Fixes the event type at 2 for the given dialog.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.sip.event;

/**
 * The caller cancelled an incoming SIP call.
 */
public class CallEvent_Cancel extends CallEvent {

	public CallEvent_Cancel(String ownerUiDialogId) {
		super(2, ownerUiDialogId);
	}
}

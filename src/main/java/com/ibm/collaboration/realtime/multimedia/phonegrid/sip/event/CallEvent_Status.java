/*
 * Type-5 event holding the numeric SIP response status of one dialog, fixed at construction.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.sip.event;

/**
 * A SIP response status of a dialog.
 */
public class CallEvent_Status extends CallEvent {

	private final int statusCode;

	public CallEvent_Status(String ownerUiDialogId, int statusCode) {
		super(5, ownerUiDialogId);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}

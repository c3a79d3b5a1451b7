/*
 * Type-0 event carrying the caller's address along with the dialog id; both are fixed at
 * construction.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.sip.event;

/**
 * An incoming SIP call, from the address given.
 */
public class CallEvent_Dial extends CallEvent {

	private final String destAddress;

	public CallEvent_Dial(String ownerUiDialogId, String destAddress) {
		super(0, ownerUiDialogId);
		this.destAddress = destAddress;
	}

	public String getDestAddress() {
		return destAddress;
	}
}

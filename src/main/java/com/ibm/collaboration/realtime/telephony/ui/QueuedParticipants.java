/*
 * Pairs a list of addresses with an invitation message and gives the list's size as the count.
 */
package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.telephony.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * People invited to a call before the call exists; they are added when it starts
 * (TelephonyCallHandler.addQueuedParticipantsToCall).
 */
public class QueuedParticipants {
	private final List<Address> _addresses;
	private final String _invitationMessage;

	public QueuedParticipants(List<Address> addresses, String invitationMessage) {
		// A null list becomes an empty one, so getAddresses and getCount never see null; a list
		// that is given is stored as passed, so later changes to it show here.
		_addresses = addresses == null ? new ArrayList<Address>() : addresses;
		_invitationMessage = invitationMessage;
	}

	public List<Address> getAddresses() {
		return _addresses;
	}

	public String getInvitationMessage() {
		return _invitationMessage;
	}

	public int getCount() {
		return _addresses.size();
	}
}

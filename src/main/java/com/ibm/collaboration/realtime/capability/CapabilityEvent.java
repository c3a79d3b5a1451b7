/*
 * Immutable record of one capability change, handed to ICapabilityListener.handleCapabilityEvent.
 * It keeps its own references to the id, value and community, so a later Capability.setValue does
 * not change an event already made.
 */
package com.ibm.collaboration.realtime.capability;

import java.util.EventObject;

/**
 * A capability was registered (type 1), unregistered (2) or updated (3).
 */
public class CapabilityEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int type;
	private final String capabilityId;
	private final String capabilityValue;
	private final String communityId;

	public CapabilityEvent(Object source, int type, String capabilityId, String capabilityValue, String communityId) {
		super(source);
		// Any int is stored as given; nothing here checks it against the three codes.
		this.type = type;
		this.capabilityId = capabilityId;
		this.capabilityValue = capabilityValue;
		this.communityId = communityId;
	}

	public int getType() {
		return type;
	}

	public String getCapabilityId() {
		return capabilityId;
	}

	public String getCapabilityValue() {
		return capabilityValue;
	}

	public String getCommunityId() {
		return communityId;
	}
}

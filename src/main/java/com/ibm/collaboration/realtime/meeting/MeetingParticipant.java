/*
 * Holds a user's key and shown name. Equality and hash use the key alone, so two entries for one
 * key with different names are equal.
 */
package com.ibm.collaboration.realtime.meeting;

import com.ibm.collaboration.realtime.PresentityKey;

/**
 * A user in a meeting: the user's key in the community and the name shown.
 */
public class MeetingParticipant {
	private final PresentityKey key;
	private final String displayName;

	public MeetingParticipant(PresentityKey key, String displayName) {
		this.key = key;
		this.displayName = displayName;
	}

	public PresentityKey getKey() {
		return key;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean equals(Object o) {
		// A participant built with a null key throws NullPointerException here.
		return o instanceof MeetingParticipant && key.equals(((MeetingParticipant) o).key);
	}

	public int hashCode() {
		return key.hashCode();
	}
}

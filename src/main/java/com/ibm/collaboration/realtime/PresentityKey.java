/*
 * An immutable key naming a person by id and community id, compared by value so it can serve as a
 * map or set key.
 */
package com.ibm.collaboration.realtime;

/**
 * Names a person across the client's sessions: their id on a community.
 */
public class PresentityKey {

	private final String id;
	private final String communityId;

	public PresentityKey(String id, String communityId) {
		this.id = id;
		this.communityId = communityId;
	}

	public String getId() {
		return id;
	}

	public String getCommunityId() {
		return communityId;
	}

	public boolean equals(Object o) {
		// String.valueOf lets either community id be null without an exception; the id itself must
		// not be null.
		return o instanceof PresentityKey && id.equals(((PresentityKey) o).id)
				&& String.valueOf(communityId).equals(String.valueOf(((PresentityKey) o).communityId));
	}

	public int hashCode() {
		// Hashing only the id keeps equal keys hashed alike whatever their community.
		return id.hashCode();
	}
}

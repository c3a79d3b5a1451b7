// Stands in for the client toolkit's id of a community object.
package com.lotus.sametime.core.types;

public class STId {

	private final String id;
	private final String communityName;

	public STId(String id, String communityName) {
		this.id = id;
		this.communityName = communityName == null ? "" : communityName;
	}

	public String getId() {
		return id;
	}

	public String getCommunityName() {
		return communityName;
	}

	public boolean equals(Object o) {
		return o instanceof STId && id.equals(((STId) o).id) && communityName.equals(((STId) o).communityName);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return id;
	}
}

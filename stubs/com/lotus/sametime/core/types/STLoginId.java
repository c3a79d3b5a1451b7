// Stands in for the client toolkit's id of a login (a user or a server component logged in to the community).
package com.lotus.sametime.core.types;

public class STLoginId extends STId {

	public STLoginId(String id, String communityName) {
		super(id, communityName);
	}
}

// Stands in for the client toolkit's community user.
package com.lotus.sametime.core.types;

public class STUser extends STObject {

	public STUser(STId id, String name, String description) {
		// This stub drops the description argument, unlike the toolkit's STUser, which keeps it.
		super(id, name);
	}
}

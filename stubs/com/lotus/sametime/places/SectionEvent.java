// Stands in for the client toolkit's section event: who entered or left the section.
package com.lotus.sametime.places;

import java.util.EventObject;

public class SectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final transient UserInPlace[] users;

	public SectionEvent(Section section, UserInPlace[] users) {
		super(section);
		this.users = users;
	}

	public UserInPlace[] getUsers() {
		return users;
	}

	public UserInPlace getUser() {
		return users[0];
	}
}

// Stands in for the client toolkit's section of a place: the members in it.
package com.lotus.sametime.places;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class Section {

	private final List<UserInPlace> users = new CopyOnWriteArrayList<UserInPlace>();
	private final List<SectionListener> listeners = new CopyOnWriteArrayList<SectionListener>();

	public Enumeration getUsers() {
		return new Vector<UserInPlace>(users).elements();
	}

	public void addSectionListener(SectionListener l) {
		listeners.add(l);
	}

	public void removeSectionListener(SectionListener l) {
		listeners.remove(l);
	}

	void entered(UserInPlace user) {
		users.add(user);
		for (SectionListener l : listeners) {
			l.usersEntered(new SectionEvent(this, new UserInPlace[] { user }));
		}
	}

	/** I entered: I join the section, and its listeners hear of everyone in it. */
	void enteredWithMembers(UserInPlace me) {
		if (!users.contains(me)) {
			users.add(me);
		}
		for (SectionListener l : listeners) {
			l.usersEntered(new SectionEvent(this, users.toArray(new UserInPlace[users.size()])));
		}
	}

	/** The member with that member id, or null. */
	UserInPlace member(int memberId) {
		for (UserInPlace u : users) {
			if (u.getMemberId().intValue() == memberId) {
				return u;
			}
		}
		return null;
	}

	void left(String userId) {
		for (UserInPlace u : users) {
			if (u.getId().getId().equals(userId)) {
				users.remove(u);
				for (SectionListener l : listeners) {
					l.userLeft(new SectionEvent(this, new UserInPlace[] { u }));
				}
			}
		}
	}
}

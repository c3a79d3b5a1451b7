// Stands in for the client toolkit's member of a place: user id, name, member id and attributes.
package com.lotus.sametime.places;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.lotus.sametime.core.types.STAttribute;
import com.lotus.sametime.core.types.STId;

public class UserInPlace {

	private final STId id;
	private final String name;
	private final Integer memberId;
	private final List<UserInPlaceListener> listeners = new CopyOnWriteArrayList<UserInPlaceListener>();

	UserInPlace(STId id, String name, int memberId) {
		this.id = id;
		this.name = name;
		this.memberId = Integer.valueOf(memberId);
	}

	public STId getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Integer getMemberId() {
		return memberId;
	}

	public void addUserInPlaceListener(UserInPlaceListener l) {
		listeners.add(l);
	}

	public void removeUserInPlaceListener(UserInPlaceListener l) {
		listeners.remove(l);
	}

	void attributeChanged(STAttribute attribute) {
		for (UserInPlaceListener l : listeners) {
			l.attributeChanged(new PlaceMemberEvent(this, attribute));
		}
	}
}

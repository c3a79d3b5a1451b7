// Stands in for the client toolkit's place event: who entered or left, or what was said.
package com.lotus.sametime.places;

import com.lotus.sametime.core.types.STUser;

import java.util.EventObject;

public class PlaceEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final transient STUser user;
	private final String text;

	public PlaceEvent(Place place, STUser user, String text) {
		super(place);
		this.user = user;
		this.text = text;
	}

	public Place getPlace() {
		return (Place) getSource();
	}

	public STUser getUser() {
		return user;
	}

	public String getText() {
		return text;
	}
}

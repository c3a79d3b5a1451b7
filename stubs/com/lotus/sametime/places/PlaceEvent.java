// Stands in for the client toolkit's place event: who entered or left, or what was said.
package com.lotus.sametime.places;

import com.lotus.sametime.core.types.STUser;

import java.util.EventObject;

public class PlaceEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final transient STUser user;
	private final String text;
	private final transient Section section;
	private final transient Activity activity;
	private final int reason;

	public PlaceEvent(Place place, STUser user, String text) {
		this(place, user, text, null, null, 0);
	}

	/** An event about a section or an activity of the place, or a failure with its reason. */
	public PlaceEvent(Place place, STUser user, String text, Section section, Activity activity, int reason) {
		super(place);
		this.user = user;
		this.text = text;
		this.section = section;
		this.activity = activity;
		this.reason = reason;
	}

	public Section getSection() {
		return section;
	}

	public Activity getActivity() {
		return activity;
	}

	public int getActivityType() {
		return activity != null ? activity.getActivityType() : 0;
	}

	public int getReason() {
		return reason;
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

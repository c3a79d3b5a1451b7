// Stands in for the client toolkit's activity of a place: a typed service in the place that members send data to.
package com.lotus.sametime.places;

import com.lotus.sametime.core.types.STAttribute;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Activity {

	private final Place place;
	private final int type;
	private final List<ActivityListener> listeners = new CopyOnWriteArrayList<ActivityListener>();

	Activity(Place place, int type) {
		this.place = place;
		this.type = type;
	}

	public int getActivityType() {
		return type;
	}

	public void addActivityListener(ActivityListener l) {
		listeners.add(l);
	}

	public void removeActivityListener(ActivityListener l) {
		listeners.remove(l);
	}

	/** An attribute of the activity that its provider on the server set. */
	void attributeChanged(STAttribute attribute) {
		for (ActivityListener l : listeners) {
			l.attributeChanged(new PlaceMemberEvent(this, attribute));
		}
	}

	/** Sends data to the activity's provider on the server. */
	public void sendData(int dataType, byte[] data) {
		place.sendActivityData(type, dataType, data);
	}
}

// Stands in for the client toolkit's place listener.
package com.lotus.sametime.places;

import java.util.EventListener;

public interface PlaceListener extends EventListener {
	void entered(PlaceEvent e);

	void left(PlaceEvent e);

	void userEntered(PlaceEvent e);

	void userLeft(PlaceEvent e);

	void textReceived(PlaceEvent e);

	default void enterFailed(PlaceEvent e) {
	}

	default void sectionAdded(PlaceEvent e) {
	}

	default void sectionRemoved(PlaceEvent e) {
	}

	default void activityAdded(PlaceEvent e) {
	}

	default void activityRemove(PlaceEvent e) {
	}

	default void attributeChanged(PlaceMemberEvent e) {
	}
}

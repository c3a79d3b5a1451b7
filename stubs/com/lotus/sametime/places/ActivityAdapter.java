// Stands in for the client toolkit's empty activity listener.
package com.lotus.sametime.places;

public class ActivityAdapter implements ActivityListener {
	public void attributeChanged(PlaceMemberEvent e) {
	}
}

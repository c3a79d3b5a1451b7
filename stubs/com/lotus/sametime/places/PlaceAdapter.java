// Stands in for the client toolkit's empty place listener.
package com.lotus.sametime.places;

public class PlaceAdapter implements PlaceListener {
	public void entered(PlaceEvent e) {
	}

	public void left(PlaceEvent e) {
	}

	public void userEntered(PlaceEvent e) {
	}

	public void userLeft(PlaceEvent e) {
	}

	public void textReceived(PlaceEvent e) {
	}
}

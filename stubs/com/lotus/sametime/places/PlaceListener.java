// Stands in for the client toolkit's place listener.
package com.lotus.sametime.places;

import java.util.EventListener;

public interface PlaceListener extends EventListener {
	void entered(PlaceEvent e);

	void left(PlaceEvent e);

	void userEntered(PlaceEvent e);

	void userLeft(PlaceEvent e);

	void textReceived(PlaceEvent e);
}

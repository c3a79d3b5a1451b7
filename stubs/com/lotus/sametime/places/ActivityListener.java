// Stands in for the client toolkit's activity listener.
package com.lotus.sametime.places;

import java.util.EventListener;

public interface ActivityListener extends EventListener {
	void attributeChanged(PlaceMemberEvent e);
}

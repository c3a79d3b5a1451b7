// Stands in for the client toolkit's listener to a member of a place.
package com.lotus.sametime.places;

import java.util.EventListener;

public interface UserInPlaceListener extends EventListener {
	void attributeChanged(PlaceMemberEvent e);
}

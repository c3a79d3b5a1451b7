// Stands in for the client toolkit's empty listener to a member of a place.
package com.lotus.sametime.places;

public class UserInPlaceAdapter implements UserInPlaceListener {
	public void attributeChanged(PlaceMemberEvent e) {
	}
}

// Stands in for the client toolkit's empty section listener.
package com.lotus.sametime.places;

public class SectionAdapter implements SectionListener {
	public void usersEntered(SectionEvent e) {
	}

	public void userLeft(SectionEvent e) {
	}
}

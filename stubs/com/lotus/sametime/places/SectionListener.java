// Stands in for the client toolkit's section listener.
package com.lotus.sametime.places;

import java.util.EventListener;

public interface SectionListener extends EventListener {
	void usersEntered(SectionEvent e);

	void userLeft(SectionEvent e);
}

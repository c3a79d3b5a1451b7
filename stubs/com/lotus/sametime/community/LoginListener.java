// Stands in for the client toolkit's login listener.
package com.lotus.sametime.community;

import java.util.EventListener;

public interface LoginListener extends EventListener {
	void loggedIn(LoginEvent e);

	void loggedOut(LoginEvent e);
}

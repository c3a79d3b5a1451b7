// Stands in for the client toolkit's listener of watched users' statuses.
package com.lotus.sametime.awareness;

import java.util.EventListener;

public interface StatusListener extends EventListener {
	void userStatusChanged(StatusEvent e);
}

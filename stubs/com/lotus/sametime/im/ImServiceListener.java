// Stands in for the client toolkit's listener of IM channels partners open to the user.
package com.lotus.sametime.im;

import java.util.EventListener;

public interface ImServiceListener extends EventListener {
	void imReceived(ImEvent e);
}

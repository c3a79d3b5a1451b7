// Stands in for the client toolkit's listener of name resolutions.
package com.lotus.sametime.lookup;

import java.util.EventListener;

public interface ResolveListener extends EventListener {
	void resolved(ResolveEvent e);

	void resolveFailed(ResolveEvent e);
}

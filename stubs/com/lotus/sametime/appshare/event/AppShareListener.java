// Stand-in for the community toolkit's listener of a screen share's state.
package com.lotus.sametime.appshare.event;

import java.util.EventListener;

public interface AppShareListener extends EventListener {
	void appshareAvailable(AppShareEvent event);

	void controlPermissionChanged(AppShareEvent event);
}

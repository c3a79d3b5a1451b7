// Stand-in for the community toolkit's empty listener of a screen share's state.
package com.lotus.sametime.appshare.event;

public class AppShareAdapter implements AppShareListener {
	public void appshareAvailable(AppShareEvent event) {
	}

	public void controlPermissionChanged(AppShareEvent event) {
	}
}

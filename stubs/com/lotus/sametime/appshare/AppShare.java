// Stand-in for the community toolkit's screen share component: its listeners and its viewer's controller.
package com.lotus.sametime.appshare;

import com.lotus.sametime.appshare.event.AppShareListener;
import com.lotus.sametime.appshare.viewer.ViewerController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppShare {
	/**
	 * Only kept: this stub never calls them, unlike the toolkit's AppShare.
	 */
	private final List<AppShareListener> listeners = new CopyOnWriteArrayList<AppShareListener>();
	private final ViewerController viewerController = new ViewerController();

	public void addAppShareListener(AppShareListener listener) {
		listeners.add(listener);
	}

	public void removeAppShareListener(AppShareListener listener) {
		listeners.remove(listener);
	}

	public ViewerController getViewerController() {
		return viewerController;
	}
}

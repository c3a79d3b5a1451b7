// Stand-in for the community toolkit's controller of a screen share viewer: its listeners, and the pointer input it
// would send the host (input injection is a device: nothing in the client makes this controller).
package com.lotus.sametime.appshare.viewer;

import com.lotus.sametime.appshare.viewer.event.STAppShareViewerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ViewerController {
	/**
	 * Only kept: this stub never calls them, unlike the toolkit's controller.
	 */
	private final List<STAppShareViewerListener> listeners = new CopyOnWriteArrayList<STAppShareViewerListener>();

	public void addAppShareListener(STAppShareViewerListener listener) {
		listeners.add(listener);
	}

	public void removeAppShareListener(STAppShareViewerListener listener) {
		listeners.remove(listener);
	}

	public void mouseMoved(int x, int y) {
	}

	public void mousePressed(int button, int x, int y) {
	}

	public void mouseReleased(int button, int x, int y) {
	}
}

/*
 * Keeps a list of share-tool listeners under this object's lock; nothing shown here calls them,
 * and dispose empties the list so the tool holds no listener afterward.
 */
package com.ibm.collaboration.realtime.appshare.vp;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen-share tool of a meeting, as a viewer sees it; its state goes to the listeners.
 */
public class AppshareMeetingTool {
	/**
	 * Touched only inside synchronized methods, so this object's monitor guards it.
	 */
	private final List<AppshareMeetingToolListener> listeners = new ArrayList<AppshareMeetingToolListener>();

	public synchronized void addListener(AppshareMeetingToolListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeListener(AppshareMeetingToolListener listener) {
		listeners.remove(listener);
	}

	public synchronized void dispose() {
		listeners.clear();
	}
}

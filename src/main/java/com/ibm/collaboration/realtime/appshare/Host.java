/*
 * Two kinds of host share this interface. The lifecycle methods, init through destroy, are
 * abstract, so every host implements them; the meeting-level methods default to throwing
 * UnsupportedOperationException, so they are only usable on a host that overrides them, such as
 * the one AppshareFactory makes. Starting, stopping and resuming the share can fail with
 * IOException.
 */
package com.ibm.collaboration.realtime.appshare;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

/**
 * The hosting side of a screen share. The engine (HostController) shares a capture area; the host
 * of a meeting (made by AppshareFactory.createHost) also picks the windows and monitors to share
 * and tells its listeners when the meeting's share is available.
 */
public interface Host {
	/**
	 * The listener given here is the one this host reports to; the meeting level adds more through
	 * addListener.
	 */
	void init(Properties hostProperties, ToolbarSettings settings, HostListener listener) throws IOException;

	void startSharing(Properties hostProperties) throws IOException;

	void stopSharing(boolean notifyPeers) throws IOException;

	void pause(boolean sendUpdate);

	void resume(Properties hostProperties) throws IOException;

	boolean isSharing();

	void destroy();

	/** Meeting level: args[0] is the meeting, args[1] (optional) the compression type. */
	default void init(Object[] args) {
		// Every defaulted method fails the same way, so a meeting-level call on a host without a
		// meeting fails at once instead of doing nothing.
		throw new UnsupportedOperationException("a host without a meeting");
	}

	default void addListener(HostListener listener) {
		throw new UnsupportedOperationException("a host without a meeting");
	}

	default void removeListener(HostListener listener) {
		throw new UnsupportedOperationException("a host without a meeting");
	}

	/** The shareable application windows, as ShareWindows. */
	default List getWindowList() {
		throw new UnsupportedOperationException("a host without a meeting");
	}

	/** The monitors, as the toolkit's MonitorInfo. */
	default List getMonitorsList() {
		throw new UnsupportedOperationException("a host without a meeting");
	}

	default void highlightMonitor(int monitor, boolean includeTaskbar) {
		throw new UnsupportedOperationException("a host without a meeting");
	}

	default ShareWindow createSharedDesktopWindow() {
		throw new UnsupportedOperationException("a host without a meeting");
	}

	default ShareWindow createSharedFrameWindow(String title, int[] frameAndParentHandles) {
		throw new UnsupportedOperationException("a host without a meeting");
	}

	default ShareWindow createSharedApplicationWindow(int handle) {
		throw new UnsupportedOperationException("a host without a meeting");
	}
}

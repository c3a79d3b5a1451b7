/*
 * One shareable target tied to its MeetingHost: start, stop and remote control calls are forwarded
 * to the host with this target's type and handle. A failed start is logged and reported to this
 * window's listeners as windowRemoved.
 */
package com.ibm.collaboration.realtime.appshare.host;

import com.ibm.collaboration.realtime.appshare.ShareWindow;
import com.ibm.collaboration.realtime.appshare.ShareWindowListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A window (type 3), frame (2) or the desktop (1) a MeetingHost shares.
 */
class MeetingShareWindow implements ShareWindow {
	private static final Logger logger = Logger.getLogger(MeetingShareWindow.class.getName());

	private final MeetingHost host;
	private final int type;
	private final int handle;
	private final String name;
	private final byte[] icon;
	private final List<ShareWindowListener> listeners = new CopyOnWriteArrayList<ShareWindowListener>();

	MeetingShareWindow(MeetingHost host, int type, int handle, String name, byte[] icon) {
		this.host = host;
		this.type = type;
		this.handle = handle;
		this.name = name;
		this.icon = icon;
	}

	public int getHandle() {
		return handle;
	}

	public String getName() {
		return name;
	}

	public Object getIcon() {
		return icon;
	}

	public void addListener(ShareWindowListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ShareWindowListener listener) {
		listeners.remove(listener);
	}

	public void highlight(String title, Object color, int width, boolean on) {
		// Only desktop targets (type 1) highlight, by passing handle and on to the host's
		// highlightMonitor.
		if (type == 1) {
			host.highlightMonitor(handle, on);
		}
	}

	public void startSharing(boolean is8bit) {
		// Shares the stored handle, which for a desktop created with handle 0 means monitor 0.
		startSharing(is8bit, handle);
	}

	public void startSharing(boolean is8bit, int monitor) {
		try {
			// Desktop shares use the monitor argument; other types use their own handle.
			host.share(type, type == 1 ? monitor : handle);
		} catch (IOException e) {
			logger.log(Level.WARNING, "cannot share " + name, e);
			for (ShareWindowListener l : listeners) {
				l.windowRemoved(this);
			}
		}
	}

	public void stopSharing() {
		host.unshare();
	}

	/** Tells the viewers whether they may control the share. */
	public void allowRemoteControl(boolean allow) {
		try {
			host.allowRemoteControl(allow);
		} catch (IOException e) {
			// A failed notice is only logged, and the host's own flag has already changed by then.
			logger.log(Level.FINE, "viewers not told", e);
		}
	}
}

/*
 * Adapts a toolkit window proxy to the ShareWindow interface, reading handle, title and icon
 * through from the proxy on every call, so nothing is cached here and the values follow the proxy.
 */
package com.ibm.collaboration.realtime.appshare.vp;

import com.ibm.collaboration.realtime.appshare.ShareWindow;
import com.ibm.collaboration.realtime.appshare.ShareWindowListener;
import com.lotus.sametime.appshare.host.STShareWindowProxy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A window an 8.5 meeting host can share, as the toolkit describes it. Made without a host it is a
 * container only: its handle, name and icon are offered to the user, and the host shares the chosen
 * window by its handle.
 */
public class ShareableWindow implements ShareWindow {
	private final STShareWindowProxy proxy;
	/**
	 * Copy-on-write so listeners can be added or removed while another thread walks the list; a
	 * listener added twice is kept twice.
	 */
	private final List<ShareWindowListener> listeners = new CopyOnWriteArrayList<ShareWindowListener>();

	public ShareableWindow(Object host, STShareWindowProxy proxy) {
		this.proxy = proxy;
	}

	public int getHandle() {
		return proxy.getHandle();
	}

	public String getName() {
		// The name offered to the user is the proxy's window title.
		return proxy.getTitle();
	}

	public Object getIcon() {
		return proxy.getIcon();
	}

	public void addListener(ShareWindowListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ShareWindowListener listener) {
		listeners.remove(listener);
	}

	public void highlight(String title, Object color, int width, boolean on) {
	}

	public void startSharing(boolean is8bit) {
	}

	public void startSharing(boolean is8bit, int monitor) {
	}

	public void stopSharing() {
	}

	public void allowRemoteControl(boolean allow) {
	}
}

/*
 * Carries a host window's handle, title and icon bytes. The final fields are public, and the
 * WindowData getters return those same values, with the icon array returned as held, not copied.
 */
package com.ibm.collaboration.realtime.appshare.host;

import com.ibm.sametime.appshare.model.WindowData;

/**
 * A top-level window of the host that can be shared.
 */
public class WindowInfo implements WindowData {
	public final int handle;
	public final String title;
	public final byte[] icon;

	public WindowInfo(int handle, String title, byte[] icon) {
		this.handle = handle;
		this.title = title;
		this.icon = icon;
	}

	public int getWindowHandle() {
		return handle;
	}

	public String getWindowTitle() {
		return title;
	}

	public byte[] getWindowIconBytes() {
		return icon;
	}
}

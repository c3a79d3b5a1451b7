package com.ibm.collaboration.realtime.appshare.host;

/**
 * A top-level window of the host that can be shared.
 */
public class WindowInfo {
	public final int handle;
	public final String title;
	public final byte[] icon;

	public WindowInfo(int handle, String title, byte[] icon) {
		this.handle = handle;
		this.title = title;
		this.icon = icon;
	}
}

// Stand-in for the community toolkit's description of a window a host can share: its handle, title and icon.
package com.lotus.sametime.appshare.host;

public class STShareWindowProxy {
	private final int handle;
	private final String title;
	private final byte[] icon;

	public STShareWindowProxy(Object owner, int ownerId, Object parent, int parentId, int handle, String title,
			byte[] icon, Object data) {
		this.handle = handle;
		this.title = title;
		this.icon = icon;
	}

	public int getHandle() {
		return handle;
	}

	public String getTitle() {
		return title;
	}

	public byte[] getIcon() {
		return icon;
	}
}

// Stand-in for the community toolkit's empty listener of a screen-share viewer's events.
package com.lotus.sametime.appshare.viewer.event;

public class STAppShareViewerAdapter implements STAppShareViewerListener {
	public void imageSizeChange(STAppShareViewerEvent event) {
	}

	public void repaintRequest(STAppShareViewerEvent event) {
	}

	public void hostPresent(STAppShareViewerEvent event) {
	}

	public void setMemoryImageSource(STAppShareViewerEvent event) {
	}

	public void setCursor(STAppShareViewerEvent event) {
	}

	public void handleError(STAppShareViewerEvent event) {
	}
}

/*
 * Contract for choosing what to share. It lists, selects, deselects and raises windows, lists and
 * highlights monitors, and creates or deletes a shared frame. createSharedFrame returns an int,
 * the same kind of handle that deleteSharedFrame and bringWindowToFront take.
 */
package com.ibm.collaboration.realtime.appshare.host;

import com.ibm.collaboration.realtime.appshare.MonitorInfo;

import java.util.List;

public interface SelectionServices {

	List<WindowInfo> getWindowList();
	void selectWindow(int explorerHWND);

	void deselectWindow();
	void bringWindowToFront (int a_windowHandle);

	int createSharedFrame (String javaFrameTitle, String overlayFrameTitle, String overlayFrameClassName, boolean isLeftToRight);
	void deleteSharedFrame (int a_windowHandle);


	List<MonitorInfo> getMonitorList();
	void highlightMonitor (int monitor, boolean includeTaskbar);
	void unHighlightMonitor();

}

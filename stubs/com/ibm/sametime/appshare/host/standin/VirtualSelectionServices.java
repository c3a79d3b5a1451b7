// Stand-in for the native window selection device: the virtual screen is one monitor with no application windows;
// shared frames get handles of their own, and what is selected or highlighted is only remembered.
package com.ibm.sametime.appshare.host.standin;

import com.ibm.collaboration.realtime.appshare.MonitorInfo;
import com.ibm.collaboration.realtime.appshare.host.SelectionServices;
import com.ibm.collaboration.realtime.appshare.host.WindowInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VirtualSelectionServices implements SelectionServices {
	private static int nextFrame = 1;
	private int selectedWindow = -1;
	private int highlightedMonitor = -1;

	public List<WindowInfo> getWindowList() {
		return new ArrayList<WindowInfo>();
	}

	public synchronized void selectWindow(int handle) {
		selectedWindow = handle;
	}

	public synchronized void deselectWindow() {
		selectedWindow = -1;
	}

	public void bringWindowToFront(int handle) {
	}

	public int createSharedFrame(String javaFrameTitle, String overlayFrameTitle, String overlayFrameClassName,
			boolean isLeftToRight) {
		synchronized (VirtualSelectionServices.class) {
			return nextFrame++;
		}
	}

	public void deleteSharedFrame(int handle) {
	}

	public List<MonitorInfo> getMonitorList() {
		MonitorInfo m = new MonitorInfo();
		m.name = "virtual"; //$NON-NLS-1$
		m.right = 1024;
		m.bottom = 768;
		m.isPrimaryMonitor = true;
		return Collections.singletonList(m);
	}

	public synchronized void highlightMonitor(int monitor, boolean includeTaskbar) {
		highlightedMonitor = monitor;
	}

	public synchronized void unHighlightMonitor() {
		highlightedMonitor = -1;
	}
}

/*
 * Declares what a sharing host offers: setup and teardown, and adding or removing listeners. It
 * lets the caller choose what to share: the desktop, one monitor, a frame or an application by
 * process ID. It can also highlight monitors, switch the shared target and allow remote control.
 */
package com.ibm.collaboration.realtime.appshare85tk;

import java.util.List;

public interface Host85 {
	
	/**
	 * The capability flags are distinct powers of two, so several fit in one int. For example, 1 |
	 * 4 = 5 marks both frame and desktop sharing as available.
	 */
	public static final int SHARED_FRAME_AVAILABLE = 1;
	public static final int SHARED_APPLICATION_AVAILABLE = 2;
	public static final int SHARED_DESKTOP_AVAILABLE = 4;
	public static final int HIGHLIGHTING_AVAILABLE = 8;
	public static final int TOOLBAR_AVAILABLE = 16;
	
	public abstract void init(Object[] params);
	public abstract void destroy();
	public abstract int getCapabilities();

	public abstract void addListener(Host85Listener listener);
	public abstract void removeListener(Host85Listener listener);

	public abstract List getWindowList();
	public abstract void createSharedDesktopWindow();
	public abstract void createSharedFrameWindow(String logicalWindowId, int[] frameAndParentHandleList);
	public abstract void createSharedApplicationWindow(int processID);
	public abstract List getMonitorsList();
	public abstract void highlightMonitor(int monitorIndex, boolean stopSharingWhenConferenceEnds);
	public abstract void unHighlightMonitor(int monitorIndex);
	public abstract void stopSharing();
	public abstract void createSharedDesktopWindow(int monitorIndex);
	public abstract void switchTo(int windowHandle, int processID, String logicalWindowId);
	public abstract void toggleRemoteControlAllowed(boolean allowed);
	public abstract String getMeetings85Server();
}

/*
 * A shareable target: a meeting host creates it, marks it on screen with highlight, and starts or
 * stops sending it, choosing 8-bit colour and a monitor for the desktop. Listeners and
 * allowRemoteControl attach to the window itself.
 */
package com.ibm.collaboration.realtime.appshare;

/**
 * A window, frame or monitor a meeting host can share.
 */
public interface ShareWindow {
	int getHandle();

	String getName();

	/** The window's icon (image file bytes), or null. */
	Object getIcon();

	void addListener(ShareWindowListener listener);

	void removeListener(ShareWindowListener listener);

	/** Marks the window on screen with a title while it is shared. */
	void highlight(String title, Object color, int width, boolean on);

	void startSharing(boolean is8bit);

	/** Shares the window, or for the desktop the given monitor. */
	void startSharing(boolean is8bit, int monitor);

	void stopSharing();

	void allowRemoteControl(boolean allow);
}

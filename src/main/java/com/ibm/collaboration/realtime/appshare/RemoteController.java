/*
 * The viewer's side of remote input: controlHost asks for control, listeners hear permission
 * changes, and the mouse and key methods carry coordinates, buttons and key codes.
 */
package com.ibm.collaboration.realtime.appshare;

/**
 * A viewer's control of the host's pointer and keyboard, when the host allows it.
 */
public interface RemoteController {
	void addListener(RemoteControllerListener listener);

	void removeListener(RemoteControllerListener listener);

	/** Ask to take (true) or give back (false) control of the host. */
	void controlHost(boolean performControl);

	void moveMouse(int x, int y);

	void pressMouseButton(int button, int x, int y);

	void releaseMouseButton(int button, int x, int y);

	void pressKey(int character, int keyCode);

	void releaseKey(int character, int keyCode);
}

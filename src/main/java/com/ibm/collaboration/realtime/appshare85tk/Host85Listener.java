/*
 * Receives host-side notifications: sharing availability and progress, remote-control key input,
 * driving changes, leaving with a reason code, window removal, and hosting start and stop.
 */
package com.ibm.collaboration.realtime.appshare85tk;

public interface Host85Listener {
	public void appshareAvailable();
	public void progressUpdate(int percent, int key);
	public void appshareNotAvailable(int key);
	public void remoteControlKeyEvent(int key, char character, int intValue);
	public void remoteViewerDriving(boolean control);
	public void left(int reason);
	public void windowRemoved();
	public void hostingStarted();
	public void hostingStopped();
}

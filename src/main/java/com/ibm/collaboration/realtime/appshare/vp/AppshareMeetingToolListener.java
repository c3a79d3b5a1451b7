/*
 * Callbacks for the share tool's state: availability, progress, key input, whether a remote viewer
 * drives, and leaving, the last and notAvailable each carrying an int reason.
 */
package com.ibm.collaboration.realtime.appshare.vp;

/**
 * Told of the state of a meeting's screen-share tool.
 */
public interface AppshareMeetingToolListener {
	void available();

	void notAvailable(int reason);

	void progressUpdate();

	void keyEventReceived(int type, char character, int keyCode);

	void remoteViewerDriving(boolean remoteViewerDriving);

	void left(int reason);
}

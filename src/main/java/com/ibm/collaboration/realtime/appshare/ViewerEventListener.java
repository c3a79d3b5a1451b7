/*
 * Callbacks on the state of a viewed share, from availability through progress and resizing to
 * leaving.
 */
package com.ibm.collaboration.realtime.appshare;

/**
 * Told of the state of a viewed share.
 */
public interface ViewerEventListener {
	void appshareAvailable();

	void appshareNotAvailable(int reason);

	/** The viewer left the share (reason as given by the meeting). */
	void left(int reason);

	void progressUpdate(int current, int total);

	/** The shared area has a new size. */
	void resizeContainer(int width, int height);
}

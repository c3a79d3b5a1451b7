/*
 * Contract for following the shared area: prepareToTrack picks the area, getUpdate is polled for
 * changes, and doNotTrack ends the tracking.
 */
package com.ibm.collaboration.realtime.appshare.host;

import com.ibm.collaboration.realtime.appshare.CaptureArea;

/**
 * Follows the shared window (moves, minimizing, closing) and reports it as window updates.
 */
public interface AppTracker {
	/** The area of the window (sharing type 3), frame (2) or monitor (1) given by handle. */
	CaptureArea prepareToTrack(int sharingType, int handle);

	void doNotTrack();

	CaptureArea getCurrentlyTrackedCaptureArea();

	/** A window update when the tracked window changed since the last call, else null. */
	Update getUpdate();
}

package com.ibm.collaboration.realtime.appshare;

/**
 * Told of the state of a Host.
 */
public interface HostListener {
	void hostingStarted();

	void hostingStopped();

	/** The user (toolbar) or another host asks this one to stop. */
	void stopHosting();

	/** The user asks to bring the shared window to the front. */
	void switchTo();

	void disconnect(int reason);
}

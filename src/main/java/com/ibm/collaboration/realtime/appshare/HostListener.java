/*
 * Every callback has an empty default, so adding one here does not break existing listeners, and a
 * host can call any of them without checking what the listener implements.
 */
package com.ibm.collaboration.realtime.appshare;

/**
 * Told of the state of a Host: the engine's callbacks and the meeting host's. A listener
 * implements those it needs.
 */
public interface HostListener {
	default void hostingStarted() {
	}

	default void hostingStopped() {
	}

	/** The user (toolbar) or another host asks this one to stop. */
	default void stopHosting() {
	}

	/** The user asks to bring the shared window to the front. */
	default void switchTo() {
	}

	default void disconnect(int reason) {
	}

	/** The meeting's share is ready: windows can be shared. */
	default void appshareAvailable() {
	}

	default void appshareNotAvailable(int reason) {
	}

	/** The share of the meeting ended. */
	default void left(int reason) {
	}

	/**
	 * Phase and value are passed on as plain ints.
	 */
	default void progressUpdate(int phase, int value) {
	}

	/** A key a remote viewer in control typed, to replay on this display. */
	default void remoteControlKeyEvent(int type, char character, int keyCode) {
	}

	default void remoteViewerDriving(boolean isDriving) {
	}
}

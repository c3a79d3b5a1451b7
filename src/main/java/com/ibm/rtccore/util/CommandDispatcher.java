/*
 * Controls for the queue: post a command, pause, unpause, clear, and stop, with or without a
 * finishPending flag.
 */
package com.ibm.rtccore.util;

/**
 * Runs posted commands one after another on its own thread.
 */
public interface CommandDispatcher {
	void postCommand(Command command);

	void pause();

	void unpause();

	void clear();

	void stop();

	void stop(boolean finishPending);
}

/*
 * A single no-argument method that holds the work, with no result and no checked exception.
 */
package com.ibm.rtccore.util;

/**
 * A unit of work run by a CommandDispatcher on its own thread.
 */
public interface Command {
	void process();
}

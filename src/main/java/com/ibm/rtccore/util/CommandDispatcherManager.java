/*
 * Besides handing out dispatchers, it lets callers retain and release one, and it stops the whole
 * manager.
 */
package com.ibm.rtccore.util;

/**
 * Hands out dispatchers from a pool.
 */
public interface CommandDispatcherManager {
	CommandDispatcher getCommandDispatcher();

	void retainDispatcher(CommandDispatcher dispatcher);

	void releaseDispatcher(CommandDispatcher dispatcher);

	void stop();
}

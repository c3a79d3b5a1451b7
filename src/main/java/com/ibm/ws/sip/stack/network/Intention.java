package com.ibm.ws.sip.stack.network;

/**
 * An intention on the dispatch loop for a given socket
 */
public interface Intention {
	/**
	 * Performs the deferred socket operation when the dispatch loop reaches it.
	 */
	public void run();
}

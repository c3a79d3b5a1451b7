/*
 * Receives the finished RequestProcessor itself, whichever way it ended.
 */
package com.ibm.stun.client;

/**
 * Told when a request is answered or has timed out
 */
public interface RequestProcessorListener {

	void requestProcessorDone(RequestProcessor requestProcessor);
}

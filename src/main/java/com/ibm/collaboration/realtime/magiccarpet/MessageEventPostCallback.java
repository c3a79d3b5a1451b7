/*
 * Adds the hook the processor calls after the listeners, for events this callback's filter
 * accepts.
 */
package com.ibm.collaboration.realtime.magiccarpet;

/**
 * Runs after an event was handed to its listeners.
 */
public abstract class MessageEventPostCallback extends MessageEventCallback {
	public abstract void afterProcessing(MessageEvent event);
}

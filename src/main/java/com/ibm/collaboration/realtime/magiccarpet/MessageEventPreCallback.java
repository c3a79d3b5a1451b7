/*
 * Adds the hook the processor calls before the listeners. A false return skips the listeners and
 * the post-callbacks for that event.
 */
package com.ibm.collaboration.realtime.magiccarpet;

/**
 * Runs before an event reaches its listeners; returning false stops the event.
 */
public abstract class MessageEventPreCallback extends MessageEventCallback {
	public abstract boolean beforeProcessing(MessageEvent event);
}

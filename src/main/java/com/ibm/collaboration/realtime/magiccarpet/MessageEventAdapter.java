/*
 * Gives message handlers default hooks. init and dispose run the overridable register and
 * deregister steps, and those steps add this handler to the shared processor for a code or remove
 * it. processEvent marks an event consumed only when handleMessageEvent and canBeConsumed both
 * return true. Both return false here, so a plain adapter never consumes.
 */
package com.ibm.collaboration.realtime.magiccarpet;

import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;

/**
 * Base of message handlers. A handler declared in the message handler extension point gets
 * {@link #registerEvents()} called once when the message processor loads it; it registers the
 * codes it wants there. {@link #handleMessageEvent(MessageEvent)} returns true when it consumed
 * the event.
 */
public class MessageEventAdapter implements MessageEventListenerInf {

	protected void registerEvents() {
	}

	protected void deRegisterEvents() {
	}

	/** Registers this handler's events; called once by the message processor. */
	public void init() {
		registerEvents();
	}

	public void dispose() {
		deRegisterEvents();
	}

	protected void registerEventListener(MessageEventCode code) {
		MessageProcessor.getInstance().registerEventListener(code, this);
	}

	protected void deRegisterEventListener(MessageEventCode code) {
		MessageProcessor.getInstance().deRegisterEventListener(code, this);
	}

	public void processEvent(MessageEvent event) {
		// A subclass that overrides only handleMessageEvent still lets later listeners see the
		// event, because canBeConsumed stays false.
		if (handleMessageEvent(event) && canBeConsumed()) {
			event.setConsumed(true);
		}
	}

	public boolean handleMessageEvent(MessageEvent event) {
		return false;
	}

	public boolean canBeConsumed() {
		return false;
	}
}

/*
 * Lets a connection pass any incoming message to one object, which overrides only the handlers it
 * needs.
 */
package com.ibm.collaboration.realtime.appshare.message;

/**
 * Receives the messages a connection gets from peers; each method does nothing unless overridden.
 */
public abstract class MessageAdapter {
	public void onServerImageUpdate(ServerImageUpdateMessage msg, String remoteCap) {
	}

	public void onLateJoinerRequest(LateJoinerRequestMessage msg, String remoteCap) {
	}

	public void onStartHosting(StartHostingMessage msg, String remoteCap) {
	}

	/** Hands the message to the method of its type. */
	public void deliver(Message msg, String remoteCap) {
		// The tests run in this order. A message of any other class, such as a plain Message, is
		// dropped silently. A subclass of a tested type goes to the first handler it matches.
		if (msg instanceof ServerImageUpdateMessage) {
			onServerImageUpdate((ServerImageUpdateMessage) msg, remoteCap);
		} else if (msg instanceof LateJoinerRequestMessage) {
			onLateJoinerRequest((LateJoinerRequestMessage) msg, remoteCap);
		} else if (msg instanceof StartHostingMessage) {
			onStartHosting((StartHostingMessage) msg, remoteCap);
		}
	}
}

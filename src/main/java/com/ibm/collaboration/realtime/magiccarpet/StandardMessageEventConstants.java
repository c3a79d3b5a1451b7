/*
 * Holds the lifecycle codes that MessageEventConstants inherits.
 */
package com.ibm.collaboration.realtime.magiccarpet;

/**
 * Codes of the client's own lifecycle messages.
 */
public interface StandardMessageEventConstants {
	/** Posted once when the message bus has loaded its handlers at start. */
	MessageEventCode InitializeCommand = new MessageEventCode("/app/initialize"); //$NON-NLS-1$
	/**
	 * Distinct from InitializeCommand. Both strings start with /app, but codes only match on the
	 * whole string.
	 */
	MessageEventCode RestartClientRequest = new MessageEventCode("/app/restart"); //$NON-NLS-1$
}

/*
 * Called by ASConnection.disconnect, after the update queue has stopped.
 */
package com.ibm.collaboration.realtime.appshare.connection;

/**
 * Told when a host's connection is lost.
 */
public interface ConnectionListener {
	void disconnect(int reason);
}

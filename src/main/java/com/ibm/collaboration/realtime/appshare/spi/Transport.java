/*
 * Connects a source of incoming peer messages to a host connection, and disconnects it. Delivery
 * runs between open and close.
 */
package com.ibm.collaboration.realtime.appshare.spi;

import com.ibm.collaboration.realtime.appshare.connection.ASConnection;

/**
 * Carries the messages peers send to the host (late joiner requests, another host starting) to
 * its connection.
 */
public interface Transport {
	/** Messages received from now on are handed to connection.messageReceived. */
	void open(ASConnection connection);

	void close();
}

/*
 * Contract the host engine uses to reach viewers: init before use, then sharingStarted and
 * sendUpdate while sharing, and sharingStopped and destroy at the end; ASConnection supplies the
 * shared behaviour.
 */
package com.ibm.collaboration.realtime.appshare.connection;

import com.ibm.collaboration.realtime.appshare.host.Update;
import com.ibm.collaboration.realtime.appshare.message.Message;

import java.io.IOException;
import java.util.Properties;

/**
 * Carries a host's updates to its viewers.
 */
public interface Connection {
	void init() throws IOException;

	/** Listeners are MessageAdapters told of the messages peers send. */
	void addMessageListener(Object listener);

	void removeMessageListener(Object listener);

	void setConnectionListener(ConnectionListener listener);

	ConnectionListener getConnectionListener();

	void sendMessage(Message msg) throws IOException;

	void sendUpdate(Update update) throws IOException;

	Properties getAppshareParameters() throws IOException;

	void sharingStarted(Properties properties);

	/**
	 * notifyPeers decides whether viewers get a stop message.
	 */
	void sharingStopped(boolean notifyPeers);

	void destroy();
}

/*
 * Callbacks a ClientConnection reports to: received data, finished sends, connect success or
 * failure, and closing. MessageHandler delivers onData from its worker threads.
 */
package com.ibm.network.agent.connectivity;

import java.nio.ByteBuffer;

public interface ConnectionListener {

	public void onData(ClientConnection connection, ByteBuffer data);
	
	public void onSendCompleted(ClientConnection connection);
	
	public void onConnected(ClientConnection connection);
	
	public void onClosed(ClientConnection connection);
	
	public void onConnectFailed(ClientConnection connection);
}

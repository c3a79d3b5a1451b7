/*
 * Stream-only extras: TLS status, the received data MessageHandler delivers, and the no-delay
 * setting.
 */
package com.ibm.network.agent.connectivity;

import java.nio.ByteBuffer;

public interface StreamClientConnection {
	
	public boolean isSecured();
	
	public ByteBuffer getData();
	
	public void setNoDelay (boolean isNoDelay);
}

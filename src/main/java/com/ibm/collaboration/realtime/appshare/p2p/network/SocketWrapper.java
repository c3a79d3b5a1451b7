/*
 * Reduces a peer connection to its two streams, close and state checks, so it can be used without
 * a socket type; NetworkSocketWrapperImpl is the socket-backed form.
 */
package com.ibm.collaboration.realtime.appshare.p2p.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The stream connection to one peer viewer.
 */
public interface SocketWrapper {
	InputStream getInputStream() throws IOException;

	OutputStream getOutputStream() throws IOException;

	void close() throws IOException;

	boolean isClosed();

	boolean isConnected();
}

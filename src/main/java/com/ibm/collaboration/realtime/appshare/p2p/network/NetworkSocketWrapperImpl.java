/*
 * Adapts a plain socket to SocketWrapper by passing each call straight to it, so stream, close and
 * state behaviour are those of java.net.Socket.
 */
package com.ibm.collaboration.realtime.appshare.p2p.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A peer connection over a TCP socket.
 */
public class NetworkSocketWrapperImpl implements SocketWrapper {
	private final Socket socket;

	public NetworkSocketWrapperImpl(Socket socket) {
		this.socket = socket;
	}

	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public void close() throws IOException {
		socket.close();
	}

	public boolean isClosed() {
		return socket.isClosed();
	}

	public boolean isConnected() {
		// Socket.isConnected stays true after close once the socket has connected, so a closed
		// connection must be detected with isClosed.
		return socket.isConnected();
	}
}

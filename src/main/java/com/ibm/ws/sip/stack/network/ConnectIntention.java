package com.ibm.ws.sip.stack.network;

import java.net.InetSocketAddress;

/**
 * Intention to connect a stream socket to a remote address.
 */
public class ConnectIntention implements Intention {
	private final BaseStreamSocket m_socket;
	private final InetSocketAddress m_address;

	public ConnectIntention(BaseStreamSocket socket, InetSocketAddress address) {
		m_socket = socket;
		m_address = address;
	}

	/**
	 * Replays a queued connect. connect re-checks isConnectSafe and still requires state INIT.
	 */
	public void run() {
		m_socket.connect(m_address);
	}
}

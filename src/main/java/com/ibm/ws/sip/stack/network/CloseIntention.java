package com.ibm.ws.sip.stack.network;

/**
 * Intention to close a stream socket.
 */
public class CloseIntention implements Intention {
	private final BaseStreamSocket m_socket;

	public CloseIntention(BaseStreamSocket socket) {
		m_socket = socket;
	}

	/**
	 * Replays a queued close. close checks isCloseSafe again and may queue again.
	 */
	public void run() {
		m_socket.close();
	}
}

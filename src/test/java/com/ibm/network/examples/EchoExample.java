/*
 * Sets up a server and a client on one Agent and wires listeners so that the server replies and
 * the client queues whatever comes back. The caller then waits on that queue. Both listeners
 * capture the text to send. A stream client sends it from onConnected, and any other client sends
 * it right after creation.
 */
package com.ibm.network.examples;

import com.ibm.network.agent.connectivity.Agent;
import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.ServerConnection;
import com.ibm.utils.TransportType;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Example: an echo through the connectivity agent on loopback. A listener
 * answers "echo:" + what it gets; a client connection sends "hello".
 */
public class EchoExample {

	public static void main(String[] args) throws Exception {
		System.out.println("UDP: " + echo(TransportType.UDP, "hello"));
		System.out.println("TCP: " + echo(TransportType.TCP, "hello"));
		// System.exit ends the JVM whatever threads the agents are still running.
		System.exit(0);
	}

	/** @return what the client got back, or null after 5 seconds */
	public static String echo(TransportType type, String text) throws Exception {
		Agent agent = new Agent(2);
		// Port 0 lets the system pick a free port, which is read back later through
		// getServerAddress.
		ServerConnection server = agent.createServerConnection(type, new InetSocketAddress("127.0.0.1", 0),
				connection -> connection.setListener(new Listener() {
					@Override
					public void onData(ClientConnection c, ByteBuffer data) {
						c.send(ByteBuffer.wrap(("echo:" + text(data)).getBytes()));
					}
				}));
		BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		ClientConnection client = agent.createClientConnection(type, server.getServerAddress(), new Listener() {
			@Override
			public void onData(ClientConnection c, ByteBuffer data) {
				received.add(text(data));
			}

			@Override
			public void onConnected(ClientConnection c) {
				// A stream connection sends the text once it is connected.
				c.send(ByteBuffer.wrap(text.getBytes()));
			}
		});
		// A connection that is not a stream sends the text at once instead of waiting for
		// onConnected.
		if (!client.isStream()) {
			client.send(ByteBuffer.wrap(text.getBytes()));
		}
		try {
			// Waits up to 5 seconds for the first reply and returns null if none arrives.
			return received.poll(5, TimeUnit.SECONDS);
		} finally {
			// Both connections are closed whether or not a reply came.
			client.close();
			server.close();
		}
	}

	/**
	 * Copies the buffer's remaining bytes, which moves its position to its limit, and decodes them
	 * with the platform's default charset.
	 */
	static String text(ByteBuffer data) {
		byte[] bytes = new byte[data.remaining()];
		data.get(bytes);
		return new String(bytes);
	}

	/**
	 * A no-op base for ConnectionListener, so the anonymous listeners override only the callbacks
	 * they use.
	 */
	static class Listener implements ConnectionListener {
		public void onData(ClientConnection connection, ByteBuffer data) {
		}

		public void onSendCompleted(ClientConnection connection) {
		}

		public void onConnected(ClientConnection connection) {
		}

		public void onClosed(ClientConnection connection) {
		}

		public void onConnectFailed(ClientConnection connection) {
		}
	}
}

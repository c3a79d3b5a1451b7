/*
 * Runs one STUN Binding transaction over loopback UDP inside a single Agent. A server connection
 * answers every Binding request with a mapped-address response, and a Client sends through a
 * client connection to that server's address. bind wires the two together, hands a signed request
 * to a RequestProcessor whose completion callback puts it in a queue, and waits on that queue;
 * mappedAddress reads the XOR-MAPPED-ADDRESS from the finished response. The client and server
 * passwords are separate parameters, so they can differ.
 */
package com.ibm.network.examples;

import com.ibm.network.agent.connectivity.Agent;
import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ServerConnection;
import com.ibm.stun.attributes.AddressAttribute;
import com.ibm.stun.attributes.StunAttribute.AttributeType;
import com.ibm.stun.client.RequestProcessor;
import com.ibm.stun.messages.BindingRequest;
import com.ibm.stun.messages.MessageMethod;
import com.ibm.stun.messages.StunRequest;
import com.ibm.stun.utils.BaseStunClientConnection;
import com.ibm.stun.utils.BaseStunConnection;
import com.ibm.stun.utils.PasswordsManager;
import com.ibm.stun.utils.Usage;
import com.ibm.utils.TransportType;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Example: a STUN Binding request with short-term credentials, answered on
 * loopback by a server of the area's own server side.
 */
public class StunBindingExample {

	public static void main(String[] args) throws Exception {
		// Same password on both sides and rto 0, so the configured retransmission time-out is
		// used.
		RequestProcessor done = bind("user", "secret", "secret", 0);
		System.out.println("ok: " + done.isOkResponse() + ", mapped address: " + mappedAddress(done));
		System.exit(0);
	}

	/**
	 * Sends one Binding request signed with the client's password to a server
	 * that knows the user by the server's password.
	 *
	 * @param rto the first retransmission time-out, 0 for the configured one
	 * @return the finished request, or null when it did not finish in 60 seconds
	 */
	public static RequestProcessor bind(String user, String clientPassword, final String serverPassword, int rto)
			throws Exception {
		Agent agent = new Agent(2);
		// Returns serverPassword for any user name; the long-term password stays null because
		// Binding on the server uses short-term authentication.
		final PasswordsManager passwords = new PasswordsManager() {
			public String getShortTermPassword(String userName) {
				return serverPassword;
			}

			public String getLongTermPassword(String userName) {
				return null;
			}
		};
		final Usage serverUsage = new Usage(false);
		serverUsage.setServerMethodUsage(MessageMethod.BINDING, false, Usage.AuthenticationType.SHORT_TERM);
		// Port 0 binds a free loopback port; the address actually bound is read back through
		// getServerAddress when the client connection is created.
		ServerConnection server = agent.createServerConnection(TransportType.UDP,
				new InetSocketAddress("127.0.0.1", 0), connection -> connection.setListener(
						new BaseStunConnection(serverUsage, passwords) {
							@Override
							public void requestReceived(StunRequest request) {
								// The response is built from the request, given the mapped
								// address, and finished before it is sent.
								ByteBuffer response = request.generateResponse();
								((BindingRequest) request).addMappedAddressAttribute(response);
								request.finishResponse(response);
								request.sendResponse(response);
							}
						}));
		Client client = new Client();
		// _connection is assigned before any request exists, because Client.send uses it on the
		// first transmission.
		client._connection = agent.createClientConnection(TransportType.UDP, server.getServerAddress(), client);
		BlockingQueue<RequestProcessor> done = new LinkedBlockingQueue<RequestProcessor>();
		// done::add is the completion callback, so the processor lands in the queue when the
		// transaction ends, with either an OK or an error response.
		new RequestProcessor(client, BindingRequest.createRequest(user, clientPassword, false, 0, false, false, 0),
				done::add).sendAsynchronous(rto);
		try {
			// Waits at most 60 s and returns null on timeout; both connections are closed either
			// way.
			return done.poll(60, TimeUnit.SECONDS);
		} finally {
			client._connection.close();
			server.close();
		}
	}

	public static InetSocketAddress mappedAddress(RequestProcessor done) {
		return ((AddressAttribute) done.getResponse().getAttribute(AttributeType.XOR_MAPPED_ADDRESS)).getAddress();
	}

	/** The client side: a STUN client connection over one UDP connection of the agent. */
	public static class Client extends BaseStunClientConnection {
		public ClientConnection _connection;

		public Client() {
			super(new Usage(false), null);
		}

		@Override
		public void send(ByteBuffer buffer) {
			// Each outgoing message goes out as one datagram on the agent's UDP connection.
			_connection.send(buffer);
		}

		@Override
		public boolean isStream() {
			// false marks a datagram transport, not a byte stream.
			return false;
		}
	}
}

/*
 * Checks that a TCP STUN connection keeps reading after a message whose type it does not know. An
 * Agent opens a TCP server on a free local port. Each accepted connection gets a
 * BaseStunConnection that answers a Binding request with a response carrying the mapped address.
 * Binding is served without authentication. A plain socket writes an unknown-type header and a
 * real request together in one write. The test then reads back one 20-byte header and checks that
 * it is a success response with the request's transaction id.
 */
package com.ibm.stun.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.network.agent.connectivity.Agent;
import com.ibm.network.agent.connectivity.ServerConnection;
import com.ibm.stun.messages.BindingRequest;
import com.ibm.stun.messages.MessageMethod;
import com.ibm.stun.messages.StunRequest;
import com.ibm.utils.TransportType;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

public class BaseStunConnectionTest {

	@Test(timeout = 30000)
	public void aStreamGoesOnAfterAMessageOfAnUnknownType() throws Exception {
		final Usage usage = new Usage(false);
		// Binding is set up with no authentication, so the unsigned request from createRequest is
		// answered.
		usage.setServerMethodUsage(MessageMethod.BINDING, false, Usage.AuthenticationType.NONE);
		// Port 0 picks a free port; the socket below uses the port getServerAddress reports.
		ServerConnection server = new Agent(2).createServerConnection(TransportType.TCP,
				new InetSocketAddress("127.0.0.1", 0), connection -> connection.setListener(
						new BaseStunConnection(usage, null) {
							@Override
							public void requestReceived(StunRequest request) {
								// Attributes go between generateResponse and finishResponse, and
								// only the finished buffer is sent.
								ByteBuffer response = request.generateResponse();
								((BindingRequest) request).addMappedAddressAttribute(response);
								request.finishResponse(response);
								request.sendResponse(response);
							}
						}));
		try (Socket socket = new Socket("127.0.0.1", server.getServerAddress().getPort())) {
			// a STUN header of a type no method of the library has, then a Binding request
			byte[] unknown = { 0x0f, (byte) 0xf1, 0, 0, 0x21, 0x12, (byte) 0xa4, 0x42, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
			BindingRequest request = BindingRequest.createRequest();
			ByteBuffer encoded = request.toByteBuffer();
			// Both messages are joined into one array and one write, so the server has to split
			// the stream itself and carry on past the first message to reach the request.
			byte[] stream = Arrays.copyOf(unknown, unknown.length + encoded.remaining());
			encoded.get(stream, unknown.length, encoded.remaining());
			OutputStream out = socket.getOutputStream();
			out.write(stream);
			out.flush();

			// Only the response header is read: 20 bytes, enough for its type and transaction id.
			byte[] header = new byte[20];
			new DataInputStream(socket.getInputStream()).readFully(header);
			// 0x0101 is the Binding success response type.
			assertEquals(0x0101, ByteBuffer.wrap(header).getShort(0));
			// Bytes 8 to 20 of the header are the transaction id, so a match shows this response
			// answers the request sent after the unknown message.
			assertArrayEquals(request.getTransactionId(), Arrays.copyOfRange(header, 8, 20));
		} finally {
			// The server is closed even when an assertion fails; the socket closes first, through
			// try-with-resources.
			server.close();
		}
	}
}

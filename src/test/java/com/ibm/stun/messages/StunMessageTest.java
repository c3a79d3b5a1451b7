/*
 * Checks StunMessage decoding and encoding on hand-built byte buffers. The test decodes and
 * authenticates a published sample request. It shows that a wrong password or a flipped bit fails
 * a check. It round-trips a binding request, encodes a send indication, and decodes an error
 * response that lists an unknown attribute. The helpers build what decoding needs: a Usage that
 * enables Binding with short-term credentials, a PasswordsManager that gives one password for any
 * user, a hex-to-bytes converter, and a connection that does nothing.
 */
package com.ibm.stun.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.stun.attributes.IceControlledAttribute;
import com.ibm.stun.attributes.PriorityAttribute;
import com.ibm.stun.attributes.StunAttribute.AttributeType;
import com.ibm.stun.attributes.UnknownAttributesAttribute;
import com.ibm.stun.attributes.UserNameAttribute;
import com.ibm.stun.utils.PasswordsManager;
import com.ibm.stun.utils.Usage;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import org.junit.Test;

public class StunMessageTest {

	/** The sample request of RFC 5769 2.1: short-term credentials, SOFTWARE, PRIORITY, ICE-CONTROLLED, FINGERPRINT. */
	private static final String SAMPLE_REQUEST = "000100582112a442b7e7a701bc34d686fa87dfae"
			+ "802200105354554e207465737420636c69656e74" + "002400046e0001ff" + "80290008932ff9b151263b36"
			+ "000600096576746a3a68367659202020" + "000800149aeaa70cbfd8cb56781ef2b5b2d3f249c1b571a2"
			+ "80280004e57a3bcf";

	private static final String PASSWORD = "VOgYmcXo6WrTqBz/QlBxDz";

	@Test
	public void decodesAndAuthenticatesTheRfc5769SampleRequest() {
		ByteBuffer data = ByteBuffer.wrap(bytes(SAMPLE_REQUEST));
		// The buffer is checked as a STUN message and as a whole one before decoding.
		assertTrue(StunMessage.isStunMessage(data));
		assertTrue(StunMessage.isCompleteMessage(data));

		StunMessage message = StunMessage.createStunMessage(new NoConnection(), data, bindingUsage(), passwords(PASSWORD));
		assertTrue(message instanceof BindingRequest);
		// The right password makes the integrity check pass.
		assertTrue(message.isAuthenticated());
		assertEquals("evtj:h6vY", new String(((UserNameAttribute) message.getAttribute(AttributeType.USERNAME)).getUserName()));
		assertEquals(0x6e0001ff, ((PriorityAttribute) message.getAttribute(AttributeType.PRIORITY)).getPriority());
		assertEquals(0x932ff9b151263b36L, ((IceControlledAttribute) message.getAttribute(AttributeType.ICE_CONTROLLED)).getTieBraker());
		// Decoding consumes the buffer up to its limit.
		assertEquals(data.limit(), data.position());
	}

	@Test
	public void wrongPasswordOrChangedBytesFailTheChecks() {
		StunMessage message = StunMessage.createStunMessage(new NoConnection(), ByteBuffer.wrap(bytes(SAMPLE_REQUEST)),
				bindingUsage(), passwords("another"));
		// With another password the message is still built, but it is not authenticated.
		assertFalse(message.isAuthenticated());

		byte[] changed = bytes(SAMPLE_REQUEST);
		// Index 60 is past the 20-byte header, so the header still looks valid and only the
		// fingerprint can tell that the bytes changed.
		changed[60] ^= 1;
		assertFalse("the fingerprint no longer matches", StunMessage.isStunMessage(ByteBuffer.wrap(changed)));
		// A first byte of 0x40 has its top two bits set to 01, the range channel data uses; STUN
		// messages need 00 there.
		changed[0] = (byte) 0x40;
		assertTrue(StunMessage.isChannelDataMessage(ByteBuffer.wrap(changed)));
	}

	@Test
	public void encodedRequestDecodesToTheSameAttributesAndKey() {
		BindingRequest request = BindingRequest.createRequest("alice:bob", "pw", true, 1234, true, true, 99L);
		ByteBuffer encoded = request.toByteBuffer();
		// The low two bits of the length are zero, so the length is a multiple of 4, as padded
		// STUN attributes require.
		assertEquals(0, encoded.getShort(2) & 3);

		StunMessage decoded = StunMessage.createStunMessage(new NoConnection(), encoded, bindingUsage(), passwords("pw"));
		assertTrue(decoded.isAuthenticated());
		// The transaction id survives the round trip.
		assertArrayEquals(request.getTransactionId(), decoded.getTransactionId());
		assertEquals(MessageClass.REQUEST, decoded.getType().getMessageClass());
		assertEquals(MessageMethod.BINDING, decoded.getType().getMethod());
		assertEquals(1234, ((PriorityAttribute) decoded.getAttribute(AttributeType.PRIORITY)).getPriority());
		// The decoded request has USE-CANDIDATE but no ICE-CONTROLLED.
		assertTrue(decoded.getAttribute(AttributeType.USE_CANDIDATE) != null);
		assertNull(decoded.getAttribute(AttributeType.ICE_CONTROLLED));
	}

	@Test
	public void sendIndicationCarriesThePeerAndTheData() {
		InetSocketAddress peer = new InetSocketAddress("192.0.2.7", 4000);
		ByteBuffer encoded = SendIndication.generateIndication(ByteBuffer.wrap("media".getBytes()), peer);
		// A STUN message's first two bytes are its type.
		assertEquals(MessageType.SEND_INDICATION, MessageType.get(encoded.getShort(0)));
		// the unpadded DATA comes last: the length still counts its padding
		assertEquals(encoded.limit() - 20, encoded.getShort(2));
		assertTrue(StunMessage.isStunMessage(encoded));
		assertEquals(MessageClass.INDICATION, MessageClass.getByType(encoded.getShort(0)));
		assertEquals(MessageMethod.SEND, MessageMethod.getByType(encoded.getShort(0)));
		// XOR-PEER-ADDRESS then DATA; the address decodes back to the peer
		encoded.position(20);
		// For an IPv4 peer the XOR uses only the magic cookie, so the transaction id passed here
		// does not change the decoded address.
		assertEquals(peer, new com.ibm.stun.attributes.XorPeerAddressAttribute(skipHeader(encoded), new byte[12]).getAddress());
	}

	@Test
	public void errorResponseListingOneUnknownAttributeDecodesWhole() {
		// coturn's 420 to a Binding request with attribute 0x0031: ERROR-CODE, UNKNOWN-ATTRIBUTES (one type, padded), SOFTWARE
		ByteBuffer data = ByteBuffer.wrap(bytes("0111003c2112a4420102030405060708090a0b0c0009001800000414556e6b6e6f776e"
				+ "20417474726962757465000000000a00020031000080220014436f7475726e2d342e362e312027476f72737427"));
		// Error responses are decoded without a password manager; the test checks only the type
		// and attributes.
		StunMessage message = StunMessage.createStunMessage(new NoConnection(), data, bindingUsage(), null);
		assertEquals(MessageType.BINDING_ERROR_RESPONSE, message.getType());
		// The list holds just one type; the padding after it is not read as a second.
		assertArrayEquals(new short[] { 0x31 },
				((UnknownAttributesAttribute) message.getAttribute(AttributeType.UNKNOWN_ATTRIBUTES)).getAttributeTypes());
		assertTrue(message.getAttribute(AttributeType.SOFTWARE) != null);
	}

	/**
	 * This consumes four bytes and returns the same buffer, now positioned after them.
	 */
	private static ByteBuffer skipHeader(ByteBuffer b) {
		b.getInt();
		return b;
	}

	static Usage bindingUsage() {
		Usage usage = new Usage(false);
		// Binding is enabled as a method this side serves, with short-term authentication; that is
		// the only method this Usage sets up.
		usage.setServerMethodUsage(MessageMethod.BINDING, true, Usage.AuthenticationType.SHORT_TERM);
		return usage;
	}

	/**
	 * Both lookups ignore the user name, so any user gets this one password.
	 */
	static PasswordsManager passwords(final String password) {
		return new PasswordsManager() {
			public String getShortTermPassword(String userName) {
				return password;
			}

			public String getLongTermPassword(String userName) {
				return password;
			}
		};
	}

	/**
	 * Two hex characters make one byte: "0a1f" gives {0x0a, 0x1f}. An odd final character is never
	 * read, because the length is halved and rounded down.
	 */
	static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/**
	 * Decoding needs a connection to attach to the message, and this one sends nothing, reports no
	 * addresses and is not a stream.
	 */
	static class NoConnection implements ClientConnection {
		public void send(ByteBuffer buffer) {
		}

		public void close() {
		}

		public InetSocketAddress getLocalAddress() {
			return null;
		}

		public InetSocketAddress getRemoteAddress() {
			return null;
		}

		public boolean isStream() {
			return false;
		}

		public void setListener(ConnectionListener listener) {
		}
	}
}

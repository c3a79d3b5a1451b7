/*
 * Builds and enriches STUN binding requests. One createRequest overload makes a plain request with
 * only a header; the other also sets a short-term key and USERNAME, and for ICE adds PRIORITY, an
 * optional USE-CANDIDATE and one role attribute. Attributes are added before serialization, so
 * toByteBuffer appends MESSAGE-INTEGRITY after all of them. On the receiving side,
 * addMappedAddressAttribute uses the connection that load stored to report the sender's transport
 * address into a response buffer.
 */
package com.ibm.stun.messages;

import com.ibm.stun.attributes.IceControlledAttribute;
import com.ibm.stun.attributes.IceControllingAttribute;
import com.ibm.stun.attributes.MappedAddressAttribute;
import com.ibm.stun.attributes.PriorityAttribute;
import com.ibm.stun.attributes.UseCandidateAttribute;
import com.ibm.stun.attributes.XorMappedAddressAttribute;

import java.nio.ByteBuffer;

/**
 * BINDING-REQUEST:
 * 
 * Length: 2 bytes 16-bit unsigned value representing the size of the message
 * (in bytes) not including the 20-byte STUN header.
 * 
 * Magic Cookie: 4 bytes The Magic Cookie can be used to distinguish between
 * RFC5389 and RFC3489 by simply reading the first four bytes of a STUN message
 * and checking it against 0x2112A442.
 */

public class BindingRequest extends StunRequest {

	// Stun Request. No parameters. constructor always creates valid
	// StunBindingRequest
	public BindingRequest() {
		super(MessageType.BINDING_REQUEST);
	}

	// Create Request for ICE and with the filed Attributes
	public static BindingRequest createRequest(String username,
			String password, boolean isIce, int priority, boolean useCandidate,
			boolean isControlling, long tieBreaker) {
		BindingRequest bindingRequest = new BindingRequest();
		// Sets the cookie and transaction id, derives the short-term key from the password and
		// adds USERNAME as the first attribute, so it also runs for non-ICE requests.
		bindingRequest.init(username, password);
		if (isIce) {
			bindingRequest
					.addAttribute(new PriorityAttribute(priority));
			if (useCandidate) {
				bindingRequest
						.addAttribute(new UseCandidateAttribute());
			}
			// Exactly one role attribute is added, and both carry the same tieBreaker value.
			if (isControlling) {
				bindingRequest
						.addAttribute(new IceControllingAttribute(tieBreaker));
			} else {
				bindingRequest
						.addAttribute(new IceControlledAttribute(tieBreaker));
			}

		}

		return bindingRequest;
	}

	// Creat Request for a Normal Stun Conversation
	public static BindingRequest createRequest() {
		BindingRequest bindingRequest = new BindingRequest();
		// No key is set, so the serialized request has no MESSAGE-INTEGRITY and no attributes.
		bindingRequest.init();

		return bindingRequest;
	}

	/**
	 * Requires _connection, which only load sets, so this works only on a received request. It
	 * writes into the caller's response buffer at its current position.
	 */
	public void addMappedAddressAttribute(ByteBuffer response) {
		// A cookie that differs from the standard one means an old-style request, which gets a
		// plain MAPPED-ADDRESS; otherwise the address is XORed using this request's transaction
		// id.
		if (_magicCookie != StunMessage.MagicCookie) { // Old Stun
			MappedAddressAttribute.dump(response, _connection.getRemoteAddress().getAddress()
					.getAddress(), _connection.getRemoteAddress().getPort());
		} else { // RFC5389
			XorMappedAddressAttribute.dump(response, _transactionId,
					_connection.getRemoteAddress().getAddress().getAddress(),
					_connection.getRemoteAddress().getPort());
		}
	}
}

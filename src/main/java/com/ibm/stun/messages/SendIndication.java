/*
 * generateIndication builds a Send indication for one peer, adding XOR-PEER-ADDRESS and then DATA,
 * and returns it encoded.
 */
package com.ibm.stun.messages;

import com.ibm.stun.attributes.DataAttribute;
import com.ibm.stun.attributes.XorPeerAddressAttribute;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * TURN Send indication: data the relay sends on to a peer
 */
public class SendIndication extends StunIndication {

	SendIndication() {
		super(MessageType.SEND_INDICATION);
	}

	public static ByteBuffer generateIndication(ByteBuffer data, InetSocketAddress peer) {
		SendIndication indication = new SendIndication();
		indication.init();
		indication.addAttribute(new XorPeerAddressAttribute(peer));
		// Copies all remaining bytes, which moves the source buffer's position to its limit; a
		// caller that wants to reuse the data must duplicate the buffer or reset its position
		// first.
		byte[] payload = new byte[data.remaining()];
		data.get(payload);
		indication.addAttribute(new DataAttribute(payload));
		return indication.toByteBuffer();
	}
}

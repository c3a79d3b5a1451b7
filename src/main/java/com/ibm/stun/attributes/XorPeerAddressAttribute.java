/*
 * Built from a socket address or parsed with the transaction id; the address must be resolved,
 * because getAddress returns null otherwise and this constructor then throws NullPointerException.
 */
package com.ibm.stun.attributes;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * XOR-PEER-ADDRESS: the peer's address as the TURN server sees it, masked
 */
public class XorPeerAddressAttribute extends XorAddressAttribute {

	public XorPeerAddressAttribute(InetSocketAddress peer) {
		super(AttributeType.XOR_PEER_ADDRESS, peer.getAddress().getAddress(), peer.getPort());
	}

	public XorPeerAddressAttribute(ByteBuffer buffer, byte[] transactionId) {
		super(AttributeType.XOR_PEER_ADDRESS, buffer, transactionId);
	}
}

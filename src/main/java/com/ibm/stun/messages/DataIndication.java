/*
 * The package-private constructor only sets the message type.
 */
package com.ibm.stun.messages;

/**
 * TURN Data indication: data from a peer, with its XOR-PEER-ADDRESS and DATA
 */
public class DataIndication extends StunIndication {

	DataIndication() {
		super(MessageType.DATA_INDICATION);
	}
}

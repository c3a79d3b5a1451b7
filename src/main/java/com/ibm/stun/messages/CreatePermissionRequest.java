/*
 * Factory that runs init and adds one XOR-PEER-ADDRESS for the given peer; the constructor is
 * package-private, so outside callers go through createRequest.
 */
package com.ibm.stun.messages;

import com.ibm.stun.attributes.XorPeerAddressAttribute;

import java.net.InetSocketAddress;

/**
 * TURN CreatePermission request: lets a peer's packets through the relay
 */
public class CreatePermissionRequest extends StunRequest {

	CreatePermissionRequest() {
		super(MessageType.CREATE_PERMISSION_REQUEST);
	}

	public static CreatePermissionRequest createRequest(InetSocketAddress peer) {
		CreatePermissionRequest request = new CreatePermissionRequest();
		request.init();
		request.addAttribute(new XorPeerAddressAttribute(peer));
		return request;
	}
}

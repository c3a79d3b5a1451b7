/*
 * Factory that runs init and always adds LIFETIME, even when it is 0, since 0 is the value that
 * releases the allocation.
 */
package com.ibm.stun.messages;

import com.ibm.stun.attributes.LifetimeAttribute;

/**
 * TURN Refresh request: keeps an allocation for LIFETIME seconds; 0 releases it
 */
public class RefreshRequest extends StunRequest {

	RefreshRequest() {
		super(MessageType.REFRESH_REQUEST);
	}

	public static RefreshRequest createRequest(int lifetime) {
		RefreshRequest request = new RefreshRequest();
		request.init();
		request.addAttribute(new LifetimeAttribute(lifetime));
		return request;
	}
}

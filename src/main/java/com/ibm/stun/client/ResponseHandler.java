/*
 * Single callback, which receives the response whether it is a success or an error.
 */
package com.ibm.stun.client;

import com.ibm.stun.messages.StunResponse;

/**
 * Handles the response matched to a request by its transaction id
 */
public interface ResponseHandler {

	void handleResponse(StunResponse response);
}

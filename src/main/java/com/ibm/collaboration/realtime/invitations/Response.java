/*
 * Carries one public, mutable flag, state, telling whether the person is taken.
 */
package com.ibm.collaboration.realtime.invitations;

/**
 * The answer of an invite dialog to a person about to join its invitees: whether the person is
 * taken.
 */
public class Response {
	public boolean state;

	public Response(boolean state) {
		this.state = state;
	}
}

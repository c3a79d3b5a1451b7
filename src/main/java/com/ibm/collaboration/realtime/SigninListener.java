/*
 * Receives the SigninEvents an RtcSession sends when it signs in or out.
 */
package com.ibm.collaboration.realtime;

/**
 * Hears a session sign in and out.
 */
public interface SigninListener {
	void signedIn(SigninEvent event);

	void signedOut(SigninEvent event);
}

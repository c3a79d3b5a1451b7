/*
 * Singleton that hands out a new SecureRandom for each requested algorithm name through
 * SecureRandom.getInstance. That call throws NoSuchAlgorithmException when no installed provider
 * offers the algorithm.
 */
package com.ibm.collaboration.realtime.telephony.softphone.security;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * The security provider of the softphone's SIP and SRTP layer: hands out the random sources that
 * keys are made from, through the platform's JCA providers.
 */
public class SIPJSSEProvider {
	private static final SIPJSSEProvider INSTANCE = new SIPJSSEProvider();

	private SIPJSSEProvider() {
	}

	public static SIPJSSEProvider getSIPJSSEProvider() {
		return INSTANCE;
	}

	public SecureRandom getSecureRandom(String algorithm) throws NoSuchAlgorithmException {
		return SecureRandom.getInstance(algorithm);
	}
}

/*
 * Checks that CryptoPolicy can negotiate a crypto attribute with itself. An offer's secure
 * description is split into its suite and inline key, and the answering constructor rebuilds the
 * same key, cipher, tag length and security level from them. Session parameters lower the security
 * level, and construction throws MediaException for an unsupported suite or a key too short for
 * its suite.
 */
package com.ibm.collaboration.realtime.telephony.softphone.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * SRTP negotiation. The offered crypto attribute (suite, inline key, session parameters) is
 * read back by the answering side into the same policy; session parameters switch encryption or
 * authentication off; bad suites and keys are refused.
 */
public class CryptoPolicyTest {

	@Test
	public void offeredKeyIsReadBackFromTheCryptoAttribute() throws Exception {
		CryptoPolicy offer = new CryptoPolicy(CryptoPolicy.AES_CM_128_HMAC_SHA1_32, null);
		// The first two space-separated tokens are the suite name and the inline key parameter,
		// which the answering constructor takes as separate arguments.
		String[] attribute = offer.getSecureDescription().split(" ");

		CryptoPolicy answer = new CryptoPolicy(attribute[0], attribute[1], null);
		assertArrayEquals(offer.getKey(), answer.getKey());
		// 30 bytes is an AES_CM_128 master key of 16 bytes followed by a 14-byte master salt.
		assertEquals(30, answer.getKey().length);
		assertEquals(CryptoPolicy.CIPHER_AES_128_CM, answer.getCipherType());
		// The _32 suite carries a 32-bit authentication tag, which is 4 bytes; the _80 suite below
		// gives 10.
		assertEquals(4, answer.getAuthTagLength());
		assertEquals(CryptoPolicy.SECURITY_ENCRYPTION_AND_AUTHENTICATION, answer.getSecurity());
	}

	@Test
	public void sessionParametersTurnEncryptionOrAuthenticationOff() throws Exception {
		CryptoPolicy p = new CryptoPolicy(CryptoPolicy.AES_CM_128_HMAC_SHA1_80, CryptoPolicy.UNENCRYPTED_SRTP);
		// UNENCRYPTED_SRTP alone keeps authentication, so the cipher becomes CIPHER_NULL while the
		// 80-bit tag stays at 10 bytes.
		assertEquals(CryptoPolicy.SECURITY_AUTHENTICATION, p.getSecurity());
		assertEquals(CryptoPolicy.CIPHER_NULL, p.getCipherType());
		assertEquals(10, p.getAuthTagLength());

		// Both parameters, space-separated as they would appear in an attribute, remove
		// authentication as well, so the tag length drops to 0.
		p.setSessionParams(CryptoPolicy.UNENCRYPTED_SRTP + ' ' + CryptoPolicy.UNAUTHENTICATED_SRTP);
		assertEquals(CryptoPolicy.SECURITY_NONE, p.getSecurity());
		assertEquals(0, p.getAuthTagLength());
	}

	@Test
	public void unknownSuitesAndShortKeysAreRefused() {
		// Each pair is a suite and a key parameter: the F8 suite is refused outright, and the
		// second pair's key is too short for an AES_CM suite, so the constructor must throw before
		// fail is reached.
		for (String[] bad : new String[][] { { CryptoPolicy.F8_128_HMAC_SHA1_80, null },
				{ CryptoPolicy.AES_CM_128_HMAC_SHA1_80, "inline:AAAA" } }) {
			try {
				new CryptoPolicy(bad[0], bad[1], null);
				fail(bad[0] + ' ' + bad[1]);
			} catch (MediaException expected) {
			}
		}
	}
}

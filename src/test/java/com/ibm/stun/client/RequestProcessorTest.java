package com.ibm.stun.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.network.examples.StunBindingExample;

import org.junit.Test;

public class RequestProcessorTest {

	@Test
	public void bindingRequestIsAnsweredWithTheClientsAddress() throws Exception {
		RequestProcessor done = StunBindingExample.bind("user", "secret", "secret", 0);
		assertTrue(done.isOkResponse());
		assertTrue(done.getResponse().isAuthenticated());
		assertEquals("127.0.0.1", StunBindingExample.mappedAddress(done).getAddress().getHostAddress());
	}

	@Test
	public void requestSignedWithAnotherPasswordGetsNoAcceptedAnswerAndTimesOut() throws Exception {
		// the server's 401 carries no MESSAGE-INTEGRITY, so the client drops it and retransmits until it gives up
		RequestProcessor done = StunBindingExample.bind("user", "wrong", "secret", 10);
		assertFalse(done.isOkResponse());
		assertNull(done.getResponse());
	}
}

/*
 * Checks RequestProcessor in three cases. A binding request gets an authenticated success response
 * carrying the client's address. A request signed with the wrong password ends with no response at
 * all. A request that cannot be sent still ends and tells its listener. StunBindingExample
 * supplies the client, the server and the mapped address.
 */
package com.ibm.stun.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.network.examples.StunBindingExample;
import com.ibm.stun.messages.BindingRequest;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RequestProcessorTest {

	@Test
	public void bindingRequestIsAnsweredWithTheClientsAddress() throws Exception {
		RequestProcessor done = StunBindingExample.bind("user", "secret", "secret", 0);
		assertTrue(done.isOkResponse());
		assertTrue(done.getResponse().isAuthenticated());
		// The mapped address is the loopback address, because the client and the server run on the
		// same host.
		assertEquals("127.0.0.1", StunBindingExample.mappedAddress(done).getAddress().getHostAddress());
	}

	@Test
	public void requestSignedWithAnotherPasswordGetsNoAcceptedAnswerAndTimesOut() throws Exception {
		// the server's 401 carries no MESSAGE-INTEGRITY, so the client drops it and retransmits until it gives up
		RequestProcessor done = StunBindingExample.bind("user", "wrong", "secret", 10);
		// No response was accepted, so isOkResponse is false and getResponse is null rather than
		// holding the error.
		assertFalse(done.isOkResponse());
		assertNull(done.getResponse());
	}

	@Test
	public void requestThatCannotBeSentEndsAndTellsTheListener() throws Exception {
		// the client's connection is not open, so sending the request throws
		BlockingQueue<RequestProcessor> done = new LinkedBlockingQueue<RequestProcessor>();
		RequestProcessor processor = new RequestProcessor(new StunBindingExample.Client(), BindingRequest.createRequest(),
				done::add);
		processor.sendAsynchronous(0);
		// The listener must be called with this same processor within ten seconds, even though the
		// send failed.
		assertSame(processor, done.poll(10, TimeUnit.SECONDS));
		// A failed send leaves no response.
		assertNull(processor.getResponse());
	}
}

/*
 * Holds a conference in a place of the in-process community server with two members. Bob's
 * controller has a listener that turns every controller event into "type user" text and adds it to
 * a queue. Alice's controller then joins and leaves the same place, and the test waits for the
 * matching events. The listener's thread fills the queue and the test thread drains it.
 */
package com.ibm.collaboration.realtime.telephony.tcspi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.telephony.tcspi.event.ConferenceControllerEvent;
import com.ibm.collaboration.realtime.telephony.tcspi.event.ConferenceControllerListener;
import com.lotus.sametime.core.comparch.STSession;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A conference is held in a place of the community server replacement: the first member
 * finds the conference activity, sees a second member join and leave.
 */
public class PlacesConferenceControllerTest {

	/**
	 * Takes events until one starts with the prefix and throws away the ones before it, so
	 * unrelated or repeated events do not break the order. Each poll waits up to ten seconds, and
	 * an empty poll fails with "no <prefix>".
	 */
	private static String next(BlockingQueue<String> q, String prefix) throws InterruptedException {
		String s;
		do {
			s = q.poll(10, TimeUnit.SECONDS);
			assertNotNull("no " + prefix, s);
		} while (!s.startsWith(prefix));
		return s;
	}

	@Test(timeout = 60000)
	public void membersJoinAndLeaveTheConferencePlace() throws Exception {
		CommunityTestSupport.start();
		STSession bob = CommunityTestSupport.loginBob();
		CommunityInternal alice = CommunityTestSupport.loginAlice();
		STSession aliceSession = (STSession) CommunityUtil.getProtocolSession(alice.getId());

		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		// The dynamic proxy answers every listener method with the same handler and records its
		// single event argument, whichever callback fires.
		ConferenceControllerListener listener = (ConferenceControllerListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { ConferenceControllerListener.class }, (p, m, args) -> {
					ConferenceControllerEvent e = (ConferenceControllerEvent) args[0];
					events.add(e.getType() + " " + e.getUserName());
					return null;
				});
		PlacesConferenceController bobs = new PlacesConferenceController(bob);
		bobs.addConferenceControllerListener(listener);
		bobs.joinConference("conference-1");
		// Blocks until bob's controller reports a type-10 event. Alice joins only after that, so
		// her events are the ones the later waits find.
		next(events, "10 ");

		PlacesConferenceController alices = new PlacesConferenceController(aliceSession);
		alices.joinConference("conference-1");
		// The trailing space in "3 " keeps the prefix from matching a longer type number such as
		// "30 alice".
		assertEquals("3 alice", next(events, "3 "));

		alices.leaveConference();
		assertEquals("4 alice", next(events, "4 "));
		// Bob leaves last, after alice's leave has been observed.
		bobs.leaveConference();
	}
}

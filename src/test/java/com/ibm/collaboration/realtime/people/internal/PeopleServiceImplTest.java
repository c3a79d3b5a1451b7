/*
 * Checks capability exchange and display names between this client and a second user through the
 * community test support. alice logs in here, and bob logs in as a separate raw session whose
 * awareness service sets and watches attributes directly. The first test goes from bob to alice
 * through an extended attribute, then from alice to bob through CapabilityUtil. The second sets a
 * display name on a person before bob is online.
 */
package com.ibm.collaboration.realtime.people.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ibm.collaboration.realtime.capability.CapabilityUtil;
import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.lotus.sametime.awareness.AwarenessService;
import com.lotus.sametime.awareness.WatchList;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STExtendedAttribute;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STUser;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Capabilities go both ways through the community: what a second user's client announces reaches
 * that person in this client (also when announced before this client watches), and this client's
 * own reach the second user.
 */
public class PeopleServiceImplTest {

	@Test
	public void capabilitiesAreAnnouncedAndReadBack() throws Exception {
		CommunityTestSupport.start();
		CommunityTestSupport.loginAlice();
		STSession bob = CommunityTestSupport.loginBob();
		AwarenessService bobs = (AwarenessService) bob.getCompApi(AwarenessService.COMP_NAME);
		// Bob's capabilities attribute holds key=value lines; this one announces a single key with
		// the value 8,0,0.
		bobs.changeMyAttr(new STExtendedAttribute(PeopleServiceImpl.CAPABILITIES_ATTRIBUTE, "instantshare.applicationsharing=8,0,0\n"));
		String cid = CommunityUtil.getDefaultCommunityId();
		PersonInternal bobHere = PeopleUtil.getPerson("bob", cid);
		// Polls until the person object here has parsed bob's attribute.
		CommunityTestSupport.waitFor(() -> "8,0,0".equals(bobHere.getCapablityValue("instantshare.applicationsharing")));

		BlockingQueue<String> bobSees = new LinkedBlockingQueue<String>();
		WatchList w = bobs.createWatchList();
		// Records the string of the first attribute in each change bob sees for alice.
		w.addAttrListener(e -> bobSees.add(e.getAttributeList()[0].getString()));
		w.addItem(new STUser(new STId("alice", null), "Alice Smith", null));
		CapabilityUtil.registerCapability("test.capability", "yes", "test");
		try {
			String seen;
			// Changes can arrive that do not yet hold the new capability, so lines are skipped
			// until one contains it; a 10 s poll that returns null ends the loop and fails the
			// assertion.
			do {
				seen = bobSees.poll(10, TimeUnit.SECONDS);
			} while (seen != null && !seen.contains("test.capability=yes"));
			assertNotNull(seen);
		} finally {
			// Runs even on failure: removes the capability from this client and ends bob's
			// session.
			CapabilityUtil.unregisterCapability("test.capability");
			bob.stop();
		}
	}

	/** A name given to a contact before the server ever told the contact's name stays when the server tells it. */
	@Test
	public void aNicknameGivenBeforeTheServersNameStays() throws Exception {
		CommunityTestSupport.start();
		CommunityTestSupport.loginAlice();
		String cid = CommunityUtil.getDefaultCommunityId();
		// bob's person is made here before he logs in, so the display name below is set before the
		// server has sent his name.
		PersonInternal bobHere = new PeopleServiceImpl().getPerson("bob", cid, false);
		bobHere.setDisplayName("Bobby");
		STSession bob = CommunityTestSupport.loginBob();
		try {
			// Waits until bob shows as active here, and only then compares the name.
			CommunityTestSupport.waitFor(() -> bobHere.getStatus() == Person.STATUS_ACTIVE);
			assertEquals("Bobby", bobHere.getDisplayName());
		} finally {
			bob.stop();
		}
	}
}

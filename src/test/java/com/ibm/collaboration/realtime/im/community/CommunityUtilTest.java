/*
 * Tests status in both directions. The client's user sets a global status through CommunityUtil,
 * and the second user's watch list sees it; the client's own status also converts back to the
 * matching Person constant. Then the second user changes status through its toolkit login, and the
 * client's Person for that user shows the new status, message and display name.
 */
package com.ibm.collaboration.realtime.im.community;

import static org.junit.Assert.assertEquals;

import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.lotus.sametime.awareness.AwarenessService;
import com.lotus.sametime.awareness.WatchList;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.core.types.STUserStatus;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class CommunityUtilTest {

	/** The tray's status items set the status globally; a second user watching sees it, and the user sees theirs. */
	@Test
	public void statusChangeIsSeenByASecondUserAndBack() throws Exception {
		CommunityTestSupport.start();
		CommunityTestSupport.loginAlice();
		STSession bob = CommunityTestSupport.loginBob();
		try {
			// The listener runs on a toolkit thread, and AtomicReference makes the last status it
			// saw visible to the polling thread.
			AtomicReference<String> seen = new AtomicReference<String>();
			WatchList w = ((AwarenessService) bob.getCompApi(AwarenessService.COMP_NAME)).createWatchList();
			// Takes the first watched user of each event, which is enough because the list holds a
			// single user.
			w.addStatusListener(e -> seen.set(e.getWatchedUsers()[0].getStatus().getStatusType()));
			w.addItem(new STUser(new STId("alice", null), "alice", null));

			CommunityUtil.setGlobalStatus("away");
			CommunityTestSupport.waitFor(() -> "away".equals(seen.get()));
			// The first community status is converted back to a Person constant; a status set as
			// "away" must read as STATUS_AWAY.
			assertEquals(Person.STATUS_AWAY, PeopleUtil.convertFromRtcStatus(CommunityUtil.getAllCommunityStatuses(true)[0]));

			// The Person is fetched before the change, and the test polls that same object, so the
			// update must reach it in place.
			Person bobAsSeen = PeopleUtil.getPerson("bob", CommunityUtil.getDefaultCommunityId());
			((CommunityService) bob.getCompApi(CommunityService.COMP_NAME)).getLogin().changeMyStatus(new STUserStatus("busy", "on a call"));
			CommunityTestSupport.waitFor(() -> bobAsSeen.getStatus() == Person.STATUS_DND);
			assertEquals("on a call", bobAsSeen.getStatusMessage());
			assertEquals("Bob Jones", bobAsSeen.getDisplayName());
		} finally {
			// Only the second session is stopped. The client's login stays up for the other tests
			// in the JVM.
			bob.stop();
		}
	}
}

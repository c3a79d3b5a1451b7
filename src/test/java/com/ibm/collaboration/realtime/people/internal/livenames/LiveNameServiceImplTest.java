package com.ibm.collaboration.realtime.people.internal.livenames;

import static org.junit.Assert.assertEquals;

import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameListener;
import com.ibm.rcp.realtime.livenames.LiveNameResolver;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STUserStatus;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class LiveNameServiceImplTest {

	/** A name resolves to a live name with the user's status, follows its changes, and an unknown name fails. */
	@Test
	public void liveNameShowsAnotherUsersStatus() throws Exception {
		CommunityTestSupport.start();
		CommunityTestSupport.loginAlice();
		STSession bob = CommunityTestSupport.loginBob();
		try {
			BlockingQueue<String> events = new LinkedBlockingQueue<String>();
			LiveNameResolver resolver = LiveNameServiceUtil.getLiveNameService().getLiveNameResolver();
			resolver.addLiveNameListener(new LiveNameListener() {
				public void statusChanged(String lookupName, LiveName ln) {
					events.add(lookupName + ":" + ln.getContactId() + ":" + ln.getStatusText());
				}

				public void resolveFailed(String lookupName, String reason) {
					events.add(lookupName + ":failed");
				}
			});
			resolver.resolve(new String[] { "nobody", "bob" });
			assertEquals("nobody:failed", events.poll(10, TimeUnit.SECONDS));
			String first = events.poll(10, TimeUnit.SECONDS);
			if (first.endsWith("Offline")) {
				first = events.poll(10, TimeUnit.SECONDS);
			}
			assertEquals("bob:bob:Available", first);
			((CommunityService) bob.getCompApi(CommunityService.COMP_NAME)).getLogin().changeMyStatus(new STUserStatus("away", ""));
			String next;
			do {
				next = events.poll(10, TimeUnit.SECONDS);
			} while (next != null && !next.endsWith("Away"));
			assertEquals("bob:bob:Away", next);
			resolver.dispose();
		} finally {
			bob.stop();
		}
	}
}

/*
 * A session built from sign-in info must report a sign-out with the bad-password reason for a
 * wrong password, then sign in and out once the password is corrected. Listener callbacks feed a
 * blocking queue, so the test waits for them in order.
 */
package com.ibm.collaboration.realtime;

import static org.junit.Assert.assertEquals;

import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.lotus.sametime.community.LoginEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RtcSessionTest {

	/** A session made from sign-in info (as instant share makes one) is refused a wrong password, then signs in and out. */
	@Test
	public void wrongPasswordIsRefusedThenSignInAndOut() throws Exception {
		CommunityTestSupport.start();
		SigninInfo info = new SigninInfo();
		info.setHostName("127.0.0.1");
		info.setConnectionInfo(new ConnectionInfo((short) CommunityUtil.getDefaultCommunity().getPort()));
		info.setSigninName("bob");
		info.setPassword("wrong".toCharArray());
		RtcSession session = RtcSessionFactory.createRtcSession(info);
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		session.addSigninListener(new SigninListener() {
			public void signedIn(SigninEvent event) {
				events.add("in " + event.getReason());
			}

			public void signedOut(SigninEvent event) {
				events.add("out " + event.getReason());
			}
		});
		try {
			session.signIn();
			// poll gives null after ten seconds without an event, so a missing callback fails here
			// instead of blocking.
			assertEquals("out " + LoginEvent.BAD_PASSWORD, events.poll(10, TimeUnit.SECONDS));

			// Changes the password on the same info object, then signs in again on the same
			// session.
			info.setPassword("bobpw".toCharArray());
			session.signIn();
			assertEquals("in 0", events.poll(10, TimeUnit.SECONDS));
			session.signOut();
			assertEquals("out " + LoginEvent.OK, events.poll(10, TimeUnit.SECONDS));
		} finally {
			// Disposed even when an assertion fails.
			session.dispose();
		}
	}
}

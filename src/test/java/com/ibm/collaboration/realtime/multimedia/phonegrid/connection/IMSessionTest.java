/*
 * Tests request and reply over MsgSession implementations. In the first test, bob's IM service
 * wraps each incoming IM in an IMSession with an Answerer. alice opens an IM to bob and wraps it
 * the same way, and each sendData returns a reply whose text is OK followed by the request. The
 * second test does the same on a LocalSession, and then expects a request to fail with code 12
 * once null has been added as the listener.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.connection;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.im.Im;
import com.lotus.sametime.im.InstantMessagingService;

import org.junit.Test;

/** A call's signalling over an IM between alice and bob on the community server replacement. */
public class IMSessionTest {

	/** Answers each request with "OK " and the request's text. */
	private static class Answerer implements MsgSessionListener {
		final MsgSession session;

		Answerer(MsgSession session) {
			this.session = session;
		}

		/**
		 * The reply has type 1 and carries the request's number, which ties it to the request; its
		 * text is OK plus the request's bytes.
		 */
		public void msgReceived(Msg msg) {
			Msg reply = new Msg();
			reply.setType(1);
			reply.setNum(msg.getNum());
			reply.setOutgoing(("OK " + new String(msg.getIncoming())).getBytes());
			try {
				session.sendData(reply);
			} catch (PhoneGridException e) {
				throw new AssertionError(e);
			}
		}

		public void sessionOpened() {
		}

		public void openFailed() {
		}

		public void sessionClosed(int reason) {
		}
	}

	/**
	 * Requests have type 0, and no number is set here.
	 */
	private static Msg request(String text) {
		Msg msg = new Msg();
		msg.setType(0);
		msg.setOutgoing(text.getBytes());
		return msg;
	}

	@Test
	public void requestsAreAnsweredByThePeerInOrder() throws Exception {
		CommunityTestSupport.start();
		CommunityInternal alice = CommunityTestSupport.loginAlice();
		STSession bob = CommunityTestSupport.loginBob();
		// bob's listener is added before alice opens the IM, so the IM is wrapped when it arrives.
		try {
			((InstantMessagingService) bob.getCompApi(InstantMessagingService.COMP_NAME)).addImServiceListener(e -> {
				IMSession peer = new IMSession(e.getIm(), "bob");
				e.getIm().addImListener(peer);
				peer.addMsgListener(new Answerer(peer));
			});
			STSession st = (STSession) alice.getRtcSession().getProtocolSession();
			Im im = ((InstantMessagingService) st.getCompApi(InstantMessagingService.COMP_NAME))
					.createIm(new STUser(new STId("bob", null), "Bob Jones", null));
			IMSession session = new IMSession(im, "alice");
			im.addImListener(session);
			session.addMsgListener(new Answerer(session));
			session.open();
			// Requests are sent only once the session reports that it is open.
			CommunityTestSupport.waitFor(session::isOpen);

			// sendData returns the reply, so each request gets its own answer and the two run one
			// after the other.
			assertEquals("OK INVITE 1", new String(session.sendData(request("INVITE 1")).getIncoming()));
			assertEquals("OK JOIN", new String(session.sendData(request("JOIN")).getIncoming()));

		} finally {
			((CommunityService) bob.getCompApi(CommunityService.COMP_NAME)).logout();
		}
	}

	@Test
	public void aLocalPeerAnswersWithinTheCall() throws Exception {
		LocalSession session = new LocalSession();
		session.addMsgListener(new Answerer(session));
		assertEquals("OK MUTE", new String(session.sendData(request("MUTE")).getIncoming()));
		// no answer from the listener: the request fails
		session.addMsgListener(null);
		try {
			session.sendData(request("UNMUTE"));
			fail();
		} catch (PhoneGridException e) {
			assertEquals(12, e.getCode());
		}
	}
}

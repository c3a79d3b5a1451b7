/*
 * A single engine answers telephony invitations that arrive over instant messages. start(true)
 * registers a login listener and calls listen for every community already logged in. listen
 * attaches the engine to that community's IM service and connects the reflector services for its
 * address. imReceived maps the IM to its community, wraps it in an IMSession and passes each
 * INVITE_TEL request to a worker thread. There answer decodes the fields, asks the client's
 * observers and sends the reply back on the same IM. The running and listening flags are guarded
 * by the instance lock.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.phonegrid.connection.IMSession;
import com.ibm.collaboration.realtime.multimedia.phonegrid.connection.Msg;
import com.ibm.collaboration.realtime.multimedia.phonegrid.connection.MsgSessionListener;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client.Client;
import com.ibm.collaboration.realtime.multimedia.phonegrid.reflector.ReflectorServices;
import com.ibm.collaboration.realtime.multimedia.phonegrid.telephony.TelephonyInvite;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.im.ImEvent;
import com.lotus.sametime.im.ImServiceListener;
import com.lotus.sametime.im.InstantMessagingService;
import com.lotus.sametime.reflector.ReflectorFinderService;

/**
 * The engine's side for calls signalled over instant messages: started once, by the softphone
 * or the call engine's client, and stopped with the client. Taking incoming calls, it announces
 * at each login that this client takes them (the voip capability) and answers a telephony
 * invitation ({@code INVITE_TEL} with the call id, the invitation's text, the number of invitees,
 * the media, the meeting room, the service provider, the moderator and the encryption key, one a
 * line, URL-encoded) with the answer of the client's call observers: the status and, after a blank,
 * the phone number the call is taken on.
 */
public class IMServerEngine implements ImServiceListener {

	private static final Logger LOGGER = Logger.getLogger(IMServerEngine.class.getName());

	/**
	 * Created eagerly, so every caller shares one engine and one set of flags.
	 */
	private static final IMServerEngine INSTANCE = new IMServerEngine();

	/**
	 * Set by start and cleared by stop; within this class only isRunning reads it.
	 */
	private boolean running;

	/**
	 * Prevents a second registration of the login listener, and makes imReceived ignore IMs once
	 * stop has run.
	 */
	private boolean listening;

	private final CommunityListenerAdapter communityListener = new CommunityListenerAdapter() {
		public void handleCommunityLoginEvent(CommunityLoginEvent e) {
			// Only logins matter: a community that logs in after start is picked up here.
			if (e.getType() == CommunityLoginEvent.LOGGED_IN) {
				listen(e.getCommunityId());
			}
		}
	};

	public static IMServerEngine getInstance() {
		return INSTANCE;
	}

	/** Starts the engine when it does not run yet, taking incoming calls. */
	public static void start() {
		try {
			// Failures are logged rather than thrown, so callers of the static form never see
			// them.
			INSTANCE.start(true);
		} catch (PhoneGridException e) {
			LOGGER.log(Level.WARNING, e.getMessage(), e);
		}
	}

	/**
	 * @param listen whether the engine takes incoming calls
	 */
	public synchronized void start(boolean listen) throws PhoneGridException {
		// The login listener is registered before the loop, so a community that logs in while the
		// loop runs is still caught by the event.
		if (listen && !listening) {
			listening = true;
			CommunityUtil.registerCommunityListener(communityListener);
			for (Community c : CommunityUtil.getAllCommunities()) {
				if (CommunityUtil.isCommunityLoggedIn(c.getId())) {
					listen(c.getId());
				}
			}
		}
		// The running flag is set separately from listening, so start(false) marks the engine
		// running without taking calls.
		if (!running) {
			running = true;
			LOGGER.fine("IM server engine started"); //$NON-NLS-1$
		}
	}

	public synchronized void stop() {
		running = false;
		listening = false;
		// The IM service listeners stay attached; imReceived then drops new IMs because listening
		// is false.
		CommunityUtil.unregisterCommunityListener(communityListener);
	}

	public synchronized boolean isRunning() {
		return running;
	}

	public synchronized boolean isListening() {
		return listening;
	}

	private void listen(String communityId) {
		STSession session = (STSession) CommunityUtil.getProtocolSession(communityId);
		InstantMessagingService ims = (InstantMessagingService) session.getCompApi(InstantMessagingService.COMP_NAME);
		// Removing before adding keeps the engine registered once, even when listen runs twice for
		// one community, for example from both the start loop and the login event.
		ims.removeImServiceListener(this);
		ims.addImServiceListener(this);
		// the community's reflectors (named at login) reach the reflector services before the address update
		ReflectorServices reflectors = ReflectorServices.getInstance(communityId);
		((ReflectorFinderService) session.getCompApi(ReflectorFinderService.COMP_NAME)).addReflectorPathIdListener(reflectors);
		reflectors.forceAddressUpdate(session);
	}

	/** A partner's client opened an IM: the requests on it are answered. */
	public void imReceived(ImEvent e) {
		String communityId = null;
		// Finds, by identity, the community whose IM service raised the event; if several match,
		// the last one wins.
		for (Community c : CommunityUtil.getAllCommunities()) {
			Object session = CommunityUtil.getProtocolSession(c.getId());
			if (session != null && ((STSession) session).getCompApi(InstantMessagingService.COMP_NAME) == e.getSource()) {
				communityId = c.getId();
			}
		}
		// An IM from an unknown community, or one arriving while not listening, is left without a
		// session.
		if (communityId == null || !isListening()) {
			return;
		}
		// The session is created for the local user of the matched community.
		final IMSession peer = new IMSession(e.getIm(), CommunityUtil.getCommunity(communityId).getUserId());
		final String community = communityId;
		final String inviter = e.getIm().getPartner().getId().getId();
		final String inviterName = e.getIm().getPartner().getName();
		peer.addMsgListener(new MsgSessionListener() {
			public void msgReceived(final Msg msg) {
				// Incoming bytes are decoded with the platform default charset; a null payload
				// becomes empty text and fails the prefix test.
				final String text = msg.getIncoming() == null ? "" : new String(msg.getIncoming()); //$NON-NLS-1$
				// Only requests (type 0) that start with INVITE_TEL are handled; replies and other
				// commands are ignored here.
				if (msg.getType() != 0 || !text.startsWith("INVITE_TEL ")) { //$NON-NLS-1$
					return;
				}
				// the call observers answer only when the user has, so the IM is not held meanwhile
				new Thread("IMServerEngine telephony invite") { //$NON-NLS-1$
					public void run() {
						// A split limit of -1 keeps trailing empty fields, so an empty last field
						// still takes its slot. For example, "c1\nhi\n2\n1\nroom\nsp\nmod\n" gives
						// eight fields with f[7] empty.
						answer(peer, msg, community, inviter, inviterName, text.substring("INVITE_TEL ".length()).split("\n", -1)); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}.start();
			}

			public void sessionOpened() {
			}

			public void openFailed() {
			}

			public void sessionClosed(int reason) {
			}
		});
		// The session becomes the IM's listener only after its message listener is attached, so no
		// message reaches it before it can be handled.
		e.getIm().addImListener(peer);
	}

	private static void answer(IMSession peer, Msg request, String communityId, String inviter, String inviterName, String[] f) {
		try {
			for (int i = 0; i < f.length; i++) {
				// Empty fields become null, and the others are URL-decoded as UTF-8, so "+" turns
				// back into a space.
				f[i] = f[i].length() == 0 ? null : URLDecoder.decode(f[i], "UTF-8"); //$NON-NLS-1$
			}
			// The fields map in order: call id, text, invitee count, media, room, provider,
			// moderator, key. The null argument fills a parameter this form does not carry.
			TelephonyInvite invite = Client.getInstance().notifyObserversTelephonyInviteIncoming(communityId, inviter, inviterName,
					f[0], f[1], Integer.parseInt(f[2]), null, Integer.parseInt(f[3]), f[4], f[5], f[6], f[7]);
			// With no invite object the reply carries INVITE_ERROR, so the peer still gets a
			// status.
			String answer = Integer.toString(invite == null ? TelephonyInvite.INVITE_ERROR : invite.getStatus());
			if (invite != null && invite.getPhoneNumber() != null) {
				// A blank separates the status from the encoded number: status 1 with phone number
				// "555 0100" gives "1 555+0100".
				answer += ' ' + URLEncoder.encode(invite.getPhoneNumber(), "UTF-8"); //$NON-NLS-1$
			}
			Msg reply = new Msg();
			// Type 1 marks a reply, and copying the request's number lets the peer's waiting
			// sendData match it.
			reply.setType(1);
			reply.setNum(request.getNum());
			reply.setOutgoing(answer.getBytes("UTF-8")); //$NON-NLS-1$
			peer.sendData(reply);
		} catch (UnsupportedEncodingException e) {
			LOGGER.log(Level.WARNING, e.getMessage(), e);
		} catch (PhoneGridException e) {
			LOGGER.log(Level.WARNING, e.getMessage(), e);
		}
	}
}

/*
 * Runs chats of several people in Sametime places and presents them with the bus events of
 * two-person chats, using the place id as conversationID. When a chat is created,
 * handleMessageEvent calls enter, which creates the place, records it in places, attaches a place
 * listener and enters. Once this client is in, the entered callback posts success and invite opens
 * an IM to each invitee, sends the place id and topic as data, then closes the channel. When an
 * invitation arrives, imReceived attaches a data listener; it calls enter with the inviter set, so
 * no further invitations are sent. The places map is shared by both paths and emptied on
 * ImTextConnectionClose or when the place is left.
 */
package com.ibm.collaboration.realtime.im.internal;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventAdapter;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.messages.im.ManyToManyCreateFailedMessage;
import com.ibm.collaboration.realtime.messages.im.ManyToManyCreateMessage;
import com.ibm.collaboration.realtime.messages.im.ManyToManyCreateSuccessMessage;
import com.ibm.collaboration.realtime.people.Person;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.constants.EncLevel;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.im.Im;
import com.lotus.sametime.im.ImAdapter;
import com.lotus.sametime.im.ImEvent;
import com.lotus.sametime.im.ImServiceListener;
import com.lotus.sametime.im.InstantMessagingService;
import com.lotus.sametime.places.Place;
import com.lotus.sametime.places.PlaceAdapter;
import com.lotus.sametime.places.PlaceEvent;
import com.lotus.sametime.places.PlacesService;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Chats of several people, held in places of the community server. {@code ManyToManyCreate}
 * (connectionUID, optional placeID, inviteList of persons, optional topic or displayName) enters
 * the place and, once in, posts {@code ManyToManyCreateSuccess} (or {@code ManyToManyCreateFailed}
 * when the community is not logged in) and invites the persons over IM; an invitation received
 * enters its place too. In the place the chat window is reached as in a chat of two, with the
 * place as conversationID: {@code ImTextConnectionOpenSuccess} when the user is in,
 * {@code ImTextReceived} for what the others say, {@code ManyToManyUserEnterExit} (action
 * enter|exit, loginId) as they come and go; {@code ImTextSend} says the text in the place and
 * {@code ImTextConnectionClose} leaves it.
 */
public class NwayChatHandler extends MessageEventAdapter implements ImServiceListener {

	/** IM data type of an invitation to a chat of several people: "place\ntopic". */
	static final int INVITATION_DATA_TYPE = 0x4e57;

	/**
	 * Place id to place, for places this client is in or entering. It routes Send and Close, and
	 * stops a second invitation from re-entering a known place.
	 */
	private final Map<String, Place> places = new ConcurrentHashMap<String, Place>();

	/**
	 * Removing before adding keeps the handler registered once per IM service across logins.
	 */
	private final CommunityListenerAdapter communityListener = new CommunityListenerAdapter() {
		public void handleCommunityLoginEvent(CommunityLoginEvent e) {
			if (e.getType() == CommunityLoginEvent.LOGGED_IN) {
				InstantMessagingService ims = imService(e.getCommunityId());
				ims.removeImServiceListener(NwayChatHandler.this);
				ims.addImServiceListener(NwayChatHandler.this);
			}
		}
	};

	protected void registerEvents() {
		registerEventListener(ManyToManyCreateMessage.CODE);
		registerEventListener(MessageEventConstants.ImTextSend);
		registerEventListener(MessageEventConstants.ImTextConnectionClose);
		CommunityUtil.registerCommunityListener(communityListener);
	}

	private static STSession toolkit(String communityId) {
		return (STSession) CommunityUtil.getProtocolSession(communityId);
	}

	private static InstantMessagingService imService(String communityId) {
		return (InstantMessagingService) toolkit(communityId).getCompApi(InstantMessagingService.COMP_NAME);
	}

	public boolean handleMessageEvent(MessageEvent event) {
		if (event.matches(ManyToManyCreateMessage.CODE)) {
			String community = (String) event.getProperty("connectionUID"); //$NON-NLS-1$
			if (community == null) {
				// No connectionUID means the default community.
				community = CommunityUtil.getDefaultCommunityId();
			}
			String place = (String) event.getProperty("placeID"); //$NON-NLS-1$
			if (place == null) {
				// A new place id when none is given. Both the success and the failure events carry
				// it.
				place = MessageProcessor.generateUniqueID();
			}
			String topic = (String) event.getProperty("topic"); //$NON-NLS-1$
			if (topic == null) {
				// The topic falls back to displayName and then to the place id. With neither set
				// and place "p1", the topic is "p1".
				topic = (String) event.getProperty("displayName"); //$NON-NLS-1$
			}
			if (!CommunityUtil.isCommunityLoggedIn(community)) {
				// Failure carries only the community and the place, with no partner or text.
				post(ManyToManyCreateFailedMessage.CODE, community, place, null, null);
			} else {
				// A null inviter marks this client as the creator, which later sends the
				// invitations.
				enter(community, place, topic == null ? place : topic, (Person[]) event.getProperty("inviteList"), null); //$NON-NLS-1$
			}
			return true;
		}
		String conversation = (String) event.getProperty("conversationID"); //$NON-NLS-1$
		Place place = conversation == null ? null : places.get(conversation);
		// A conversation that is not a known place returns false, which leaves the two-person
		// channels to ImTextHandler.
		if (place == null) {
			return false;
		}
		if (event.matches(MessageEventConstants.ImTextSend)) {
			place.sendText((String) event.getProperty("text")); //$NON-NLS-1$
		} else {
			// Removed before leaving, so this conversation is no longer routed here. The left
			// callback's remove then finds nothing.
			places.remove(conversation);
			place.leave(0);
		}
		return true;
	}

	/** Enters the place; the creator (no inviter) then invites the persons. */
	private void enter(final String community, final String placeId, final String topic, final Person[] invitees, final String inviter) {
		PlacesService ps = (PlacesService) toolkit(community).getCompApi(PlacesService.COMP_NAME);
		final Place place = ps.createPlace(placeId, topic, EncLevel.ENC_LEVEL_NONE, 0);
		// The user's own id, compared with event users so that the user's own entries and texts
		// are not posted back.
		final String me = CommunityUtil.getCommunity(community).getUserId();
		// Stored before entering, so Send and Close can reach the place and repeated invitations
		// for it are ignored while entering.
		places.put(placeId, place);
		place.addPlaceListener(new PlaceAdapter() {
			public void entered(PlaceEvent e) {
				// An invited user reports the inviter as partner. The creator reports the first
				// invitee, or itself when there is none.
				String partner = inviter;
				if (inviter == null) {
					// Success is posted before the invitations go out and before
					// ImTextConnectionOpenSuccess.
					post(ManyToManyCreateSuccessMessage.CODE, community, placeId, null, null);
					partner = invite(community, placeId, topic, invitees, me);
				}
				post(MessageEventConstants.ImTextConnectionOpenSuccess, community, placeId, partner, null);
			}

			public void userEntered(PlaceEvent e) {
				enterExit(e, "enter"); //$NON-NLS-1$
			}

			public void userLeft(PlaceEvent e) {
				enterExit(e, "exit"); //$NON-NLS-1$
			}

			private void enterExit(PlaceEvent e, String action) {
				// Other users only; the user's own coming and going is not reported.
				if (!me.equals(e.getUser().getId().getId())) {
					MessageEvent m = event(MessageEventConstants.ManyToManyUserEnterExit, community, placeId);
					m.setProperty("action", action); //$NON-NLS-1$
					m.setProperty("loginId", e.getUser().getId().getId()); //$NON-NLS-1$
					// The display name travels along so the chat window can show who came or went
					// without a lookup.
					m.setProperty("partnerDisplayName", e.getUser().getName()); //$NON-NLS-1$
					MessageProcessor.getInstance().postMessageEvent(m);
				}
			}

			public void textReceived(PlaceEvent e) {
				if (!me.equals(e.getUser().getId().getId())) {
					// Texts from the user come back from the place too, and are skipped so they
					// are not shown twice.
					post(MessageEventConstants.ImTextReceived, community, placeId, e.getUser().getId().getId(), e.getText());
				}
			}

			public void left(PlaceEvent e) {
				// Keeps the map in step when the place is left by any path.
				places.remove(placeId);
			}
		});
		place.enter();
	}

	/** Sends each invitee but the user an invitation; returns the first invitee's id (the user's when none). */
	private String invite(String community, String placeId, String topic, Person[] invitees, String me) {
		String first = null;
		// The data is the place id, a newline, then the topic, in UTF-8. For example, "p1" and
		// "Team" give "p1\nTeam", and the receiver splits at the first newline.
		final byte[] data = (placeId + '\n' + topic).getBytes(StandardCharsets.UTF_8);
		// A null list sends nothing, so first stays null and the user's own id is returned.
		for (Person p : invitees == null ? new Person[0] : invitees) {
			// Null entries and the user are skipped.
			if (p == null || me.equals(p.getContactId())) {
				continue;
			}
			if (first == null) {
				first = p.getContactId();
			}
			// A separate IM for each invitee, addressed by contact id and display name.
			final Im im = imService(community).createIm(new STUser(new STId(p.getContactId(), null), p.getDisplayName(), null));
			im.addImListener(new ImAdapter() {
				public void imOpened(ImEvent e) {
					// The data is sent only after the channel is open, and the channel is closed
					// straight away. It never carries text.
					im.sendData(true, INVITATION_DATA_TYPE, 0, data);
					im.close(0);
				}
			});
			im.open();
		}
		return first == null ? me : first;
	}

	/** An invitation arrives over an IM channel a partner opened: the place is entered. */
	public void imReceived(ImEvent e) {
		final Im im = e.getIm();
		final InstantMessagingService source = (InstantMessagingService) e.getSource();
		im.addImListener(new ImAdapter() {
			public void dataReceived(ImEvent d) {
				// Data of any other type is ignored.
				if (d.getDataType() != INVITATION_DATA_TYPE) {
					return;
				}
				// The limit of 2 keeps any further newlines in the topic. With no newline there is
				// one field, and the topic falls back to the place id.
				String[] f = new String(d.getData(), StandardCharsets.UTF_8).split("\n", 2); //$NON-NLS-1$
				for (Community c : CommunityUtil.getAllCommunities()) {
					// Matches the community whose IM service received the invitation, by identity.
					// The session check skips communities without one, and a place already known
					// is not entered again.
					if (toolkit(c.getId()) != null && imService(c.getId()) == source && !places.containsKey(f[0])) {
						// Passing the partner as inviter means this client sends no invitations of
						// its own.
						enter(c.getId(), f[0], f.length > 1 ? f[1] : f[0], null, im.getPartner().getId().getId());
					}
				}
			}
		});
	}

	private static MessageEvent event(MessageEventCode code, String community, String placeId) {
		MessageEvent m = new MessageEvent(code);
		m.setProperty("connectionUID", community); //$NON-NLS-1$
		m.setProperty("conversationID", placeId); //$NON-NLS-1$
		// The place id goes in as conversationID, for routing as a chat, and as placeID.
		m.setProperty("placeID", placeId); //$NON-NLS-1$
		return m;
	}

	private static void post(MessageEventCode code, String community, String placeId, String partner, String text) {
		MessageEvent m = event(code, community, placeId);
		// The partner and text properties are set only when given.
		if (partner != null) {
			m.setProperty("partnerID", partner); //$NON-NLS-1$
		}
		if (text != null) {
			m.setProperty("text", text); //$NON-NLS-1$
		}
		MessageProcessor.getInstance().postMessageEvent(m);
	}
}

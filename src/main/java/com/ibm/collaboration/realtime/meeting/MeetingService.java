/*
 * Writes a meeting's id, name, message, invitee count and tools into Properties text and sends it
 * to each invitee as IM data of one type, closing the IM once the data is sent. On the receiving
 * side, a listener added on the first handler registration watches every incoming IM for data of
 * that type. It rebuilds a Meeting with CollaborationTool entries and asks the handlers in order.
 * Every community component is looked up from the session's protocol session on each call.
 */
package com.ibm.collaboration.realtime.meeting;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.community.Login;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.im.Im;
import com.lotus.sametime.im.ImAdapter;
import com.lotus.sametime.im.ImEvent;
import com.lotus.sametime.im.ImServiceListener;
import com.lotus.sametime.im.InstantMessagingService;
import com.lotus.sametime.places.PlacesService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The meetings of one community session: creates meetings, sends invitations to them over IM
 * channels and hands the invitations received to the registered handlers.
 */
public class MeetingService {
	/** IM data type of a meeting invitation. */
	public static final int INVITATION_DATA_TYPE = 0x4d54;

	private static final Logger logger = Logger.getLogger(MeetingService.class.getName());

	private final RtcSession session;
	private final List<InvitationHandler> handlers = new CopyOnWriteArrayList<InvitationHandler>();
	/**
	 * Set once the IM service listener is added so that later registrations add no second one.
	 * Guarded by the method lock.
	 */
	private boolean listening;

	public MeetingService(RtcSession session) {
		this.session = session;
	}

	public RtcSession getRtcSession() {
		return session;
	}

	public Meeting createMeeting(String meetingId) {
		// The id also serves as the meeting name.
		return new Meeting(this, meetingId, meetingId);
	}

	/** Handlers are asked in turn until one takes an invitation. */
	public synchronized void registerInvitationHandler(InvitationHandler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
		if (!listening) {
			// Added on the first registration only, and it stays even after every handler is
			// removed.
			InstantMessagingService ims = (InstantMessagingService) toolkit().getCompApi(InstantMessagingService.COMP_NAME);
			ims.addImServiceListener(new InvitationReceiver());
			listening = true;
		}
	}

	public void unregisterInvitationHandler(InvitationHandler handler) {
		handlers.remove(handler);
	}

	private STSession toolkit() {
		return (STSession) session.getProtocolSession();
	}

	PlacesService getPlacesService() {
		return (PlacesService) toolkit().getCompApi(PlacesService.COMP_NAME);
	}

	/** The logged-in user's id, null before login. */
	String getMyId() {
		CommunityService cs = (CommunityService) toolkit().getCompApi(CommunityService.COMP_NAME);
		// A null at any step (no community service, no login or no user instance) yields null.
		Login login = cs == null ? null : cs.getLogin();
		return login == null || login.getMyUserInstance() == null ? null : login.getMyUserInstance().getId().getId();
	}

	MeetingParticipant participant(String id, String name) {
		Community c = CommunityUtil.getCommunityByRtcSession(session);
		// The key's community id is null when no community matches the session.
		return new MeetingParticipant(new PresentityKey(id, c == null ? null : c.getId()), name);
	}

	void invite(Meeting meeting, PresentityKey[] keys, String message) {
		Properties p = new Properties();
		p.setProperty("meeting.id", meeting.getMeetingId());
		p.setProperty("meeting.name", meeting.getMeetingName());
		// A null message is sent as empty text, because Properties rejects null values.
		p.setProperty("message", message == null ? "" : message);
		// The count includes the local user if listed, even though that key is skipped below.
		p.setProperty("invitees", String.valueOf(keys.length));
		Tool[] tools = meeting.getTools();
		p.setProperty("tools", String.valueOf(tools.length));
		for (int i = 0; i < tools.length; i++) {
			MediaInfo info = tools[i].getMediaInfo();
			// Tool i is stored as tool.i for its media name, tool.i.provider for its provider and
			// tool.i.<key> for each media property. With two tools, for example, the keys run
			// tool.0, tool.0.provider, tool.1 and so on, and tools holds 2.
			p.setProperty("tool." + i, info.getMediaName());
			// String.valueOf turns a null provider into the text null, and the receiver reads that
			// text back as is.
			p.setProperty("tool." + i + ".provider", String.valueOf(tools[i].getProvider()));
			for (String k : info.stringPropertyNames()) {
				p.setProperty("tool." + i + "." + k, info.getProperty(k));
			}
		}
		final byte[] data;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			p.store(out, null);
			data = out.toByteArray();
		} catch (IOException e) {
			// Any IOException from storing is rethrown unchecked, so no invitation is sent.
			throw new IllegalStateException(e);
		}
		InstantMessagingService ims = (InstantMessagingService) toolkit().getCompApi(InstantMessagingService.COMP_NAME);
		CommunityService cs = (CommunityService) toolkit().getCompApi(CommunityService.COMP_NAME);
		String myId = getMyId();
		for (PresentityKey key : keys) {
			// Keys equal to the local user's id are skipped. Before login, myId is null and no key
			// is skipped.
			if (key.getId().equals(myId)) {
				continue;
			}
			// Every invitee id is given the community service's host.
			final Im im = ims.createIm(new STUser(new STId(key.getId(), cs.getHost()), key.getId(), null));
			im.addImListener(new ImAdapter() {
				public void imOpened(ImEvent e) {
					// Data is sent only once the IM opens, and the IM is closed right after. The
					// same byte array serves every invitee.
					im.sendData(true, INVITATION_DATA_TYPE, 0, data);
					im.close(0);
				}

				// A failed open is only logged at FINE level, and the caller is not told.
				public void openImFailed(ImEvent e) {
					logger.log(Level.FINE, "invitation to {0} not delivered", im.getPartner().getId().getId());
				}
			});
			im.open();
		}
	}

	private void received(Im im, byte[] data) {
		Properties p = new Properties();
		try {
			p.load(new ByteArrayInputStream(data));
		} catch (IOException e) {
			// An IOException while reading drops the invitation without telling any handler.
			return;
		}
		Meeting meeting = new Meeting(this, p.getProperty("meeting.id"), p.getProperty("meeting.name"));
		// A missing tools entry means no tools. A non-numeric entry throws NumberFormatException
		// out of this method.
		int n = Integer.parseInt(p.getProperty("tools", "0"));
		Tool[] tools = new Tool[n];
		for (int i = 0; i < n; i++) {
			String prefix = "tool." + i + ".";
			MediaInfo info = new MediaInfo(p.getProperty("tool." + i));
			for (String k : p.stringPropertyNames()) {
				// Every key under tool.i. except provider becomes a media property with the prefix
				// removed, so tool.0.url becomes url on tool 0. The prefix ends with a dot, so
				// tool.1. never matches keys of tool 10.
				if (k.startsWith(prefix) && !k.equals(prefix + "provider")) {
					info.put(k.substring(prefix.length()), p.getProperty(k));
				}
			}
			tools[i] = new CollaborationTool(info, meeting, p.getProperty(prefix + "provider"));
		}
		// Added before any handler runs. The new meeting has no tools listeners yet, so no tool
		// event is heard.
		meeting.addTools(tools);
		STUser sender = im.getPartner();
		// The sender comes from the IM partner, not from the data. reason is always 0, and a
		// missing invitees entry counts as 1.
		InvitationEvent e = new InvitationEvent(meeting, participant(sender.getId().getId(), sender.getName()),
				p.getProperty("message"), 0, Integer.parseInt(p.getProperty("invitees", "1")));
		// The first handler that returns true ends the loop. If none does, the invitation is
		// dropped.
		for (InvitationHandler h : handlers) {
			if (h.invitationReceived(e)) {
				return;
			}
		}
	}

	private class InvitationReceiver implements ImServiceListener {
		/**
		 * Every incoming IM gets a data listener that parses only data of the invitation type.
		 * Other data on the same IM is ignored.
		 */
		public void imReceived(ImEvent e) {
			final Im im = e.getIm();
			im.addImListener(new ImAdapter() {
				public void dataReceived(ImEvent d) {
					if (d.getDataType() == INVITATION_DATA_TYPE) {
						received(im, d.getData());
					}
				}
			});
		}
	}
}

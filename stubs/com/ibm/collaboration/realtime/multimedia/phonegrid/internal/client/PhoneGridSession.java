// Stands in for the engine's signalling session with a call's mixer: the mixer is this machine's engine, so the session keeps the call's state here and answers at once.
// A session with another user (a telephony invitation) is an IM with that user's client, whose IMServerEngine answers.
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.multimedia.phonegrid.connection.IMSession;
import com.ibm.collaboration.realtime.multimedia.phonegrid.connection.Msg;
import com.ibm.collaboration.realtime.multimedia.phonegrid.connection.MsgSessionListener;
import com.ibm.collaboration.realtime.multimedia.phonegrid.ConferenceCallListener;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.mixer.MixerController;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.mixer.MixerManager;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.utils.Tools;
import com.ibm.collaboration.realtime.multimedia.phonegrid.telephony.TelephonyInvite;
import com.ibm.collaboration.realtime.multimedia.phonegrid.telephony.TelephonyInviteInternal;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.im.Im;
import com.lotus.sametime.im.InstantMessagingService;

public class PhoneGridSession implements PhoneSession {

	private final CommunityInternal community;
	private final String host;
	private final String confId;
	private final List<PhoneGridSessionListener> observers = new CopyOnWriteArrayList<PhoneGridSessionListener>();
	private final List<String> allowed = new CopyOnWriteArrayList<String>();
	private final List<String> callers = new CopyOnWriteArrayList<String>();
	private final List<String> moderators = new CopyOnWriteArrayList<String>();
	private final List<String> recorders = new CopyOnWriteArrayList<String>();
	private volatile boolean open;
	private volatile boolean authenticated;
	private volatile String topic;
	private volatile String owner;
	private volatile boolean privateMode;
	private ConferenceCallImpl call;
	/** The IM with the host's client, when the host is another user. */
	private IMSession peer;
	private volatile PhoneGridException exception;

	public PhoneGridSession(CommunityInternal community, String host, String confId) {
		this.community = community;
		this.host = host;
		this.confId = confId;
	}

	/** Opens the session: with another user an IM to his client (open once it is accepted), else at once. */
	public void open() {
		if (community == null || host == null || host.equals(community.getUserId())) {
			open = true;
			return;
		}
		STSession st = (STSession) community.getRtcSession().getProtocolSession();
		Im im = ((InstantMessagingService) st.getCompApi(InstantMessagingService.COMP_NAME)).createIm(new STUser(new STId(host, null), host, null));
		peer = new IMSession(im, community.getUserId());
		peer.addMsgListener(new MsgSessionListener() {
			public void msgReceived(Msg msg) {
			}

			public void sessionOpened() {
			}

			public void openFailed() {
				exception = new PhoneGridException(12);
			}

			public void sessionClosed(int reason) {
			}
		});
		im.addImListener(peer);
		peer.open();
	}

	public boolean isOpen() {
		return peer != null ? peer.isOpen() : open;
	}

	public boolean hasException() {
		return exception != null;
	}

	public PhoneGridException getException() {
		return exception;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void authenticate() {
		authenticated = true;
	}

	public String getVersion() {
		return Tools.getVersion();
	}

	public void close(boolean notify) throws PhoneGridException {
		open = false;
		if (peer != null && peer.isOpen()) {
			peer.close(0);
		}
		if (notify) {
			for (PhoneGridSessionListener l : observers) {
				l.connectionClosed(2);
			}
		}
	}

	public void addObserver(PhoneGridSessionListener l) {
		observers.add(l);
	}

	public CommunityInternal getCommunity() {
		return community;
	}

	public String getConfID() {
		return confId;
	}

	public String getMixerID() {
		return host + '/' + confId;
	}

	public MixerController getMixer() throws PhoneGridException {
		return MixerManager.getMixerController(confId);
	}

	/**
	 * A telephony invitation. To another user it goes over the IM as the request {@code INVITE_TEL}
	 * with its fields, one a line, URL-encoded (an empty line for none), and the answer of his client
	 * is the status and, after a blank, the phone number he takes the call on. Else the engine places
	 * it itself: it stays pending until the callee answers.
	 */
	public TelephonyInviteInternal inviteTelephony(String destinationURI, String placeId, int timeOut, int priority,
			String label, String note, String callerName, String customText) throws PhoneGridException {
		TelephonyInviteInternal invite = new TelephonyInviteInternal();
		if (peer == null) {
			invite.setPhoneNumber(destinationURI);
			invite.setStatus(TelephonyInvite.INVITE_PENDING);
			return invite;
		}
		StringBuilder text = new StringBuilder();
		try {
			for (Object field : new Object[] { destinationURI, placeId, timeOut, priority, label, note, callerName, customText }) {
				text.append(text.length() == 0 ? "INVITE_TEL " : "\n").append(field == null ? "" : URLEncoder.encode(field.toString(), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
			Msg request = new Msg();
			request.setType(0);
			request.setOutgoing(text.toString().getBytes("UTF-8")); //$NON-NLS-1$
			String[] answer = new String(peer.sendData(request).getIncoming(), "UTF-8").split(" ", 2); //$NON-NLS-1$ //$NON-NLS-2$
			invite.setStatus(Integer.parseInt(answer[0]));
			if (answer.length > 1) {
				invite.setPhoneNumber(URLDecoder.decode(answer[1], "UTF-8")); //$NON-NLS-1$
			}
		} catch (UnsupportedEncodingException e) {
			throw new PhoneGridException(e.getMessage(), 12);
		}
		return invite;
	}

	public ConferenceCallImpl createConferenceCall(ConferenceCallListener[] listeners, String callId, String label) {
		owner = community != null ? community.getUserId() : null;
		topic = label;
		return getConferenceCall(callId, listeners);
	}

	public synchronized ConferenceCallImpl getConferenceCall(String callId, ConferenceCallListener[] listeners) {
		if (call == null) {
			call = new ConferenceCallImpl(this, listeners);
			call.setMixerIPs(new String[] { MixerManager.getMixerIP() != null ? MixerManager.getMixerIP() : "127.0.0.1" }); //$NON-NLS-1$
		}
		return call;
	}

	public void notifyRingResponse(int response) throws PhoneGridException {
	}

	public String getOwner() {
		return owner;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public boolean getPrivateMode() {
		return privateMode;
	}

	public String[] getCurrentCallers() {
		return callers.toArray(new String[0]);
	}

	public String[] getCurrentRecorders() {
		return recorders.toArray(new String[0]);
	}

	public String[] getModerators() throws PhoneGridException {
		return moderators.toArray(new String[0]);
	}

	public String[] getAllowedCallers() {
		return allowed.toArray(new String[0]);
	}

	public void allowUser(String userId) {
		privateMode = true;
		if (!allowed.contains(userId)) {
			allowed.add(userId);
		}
	}

	public void denyUser(String userId) {
		allowed.remove(userId);
	}

	public void setModerator(String userId, boolean enabled) {
		if (enabled && !moderators.contains(userId)) {
			moderators.add(userId);
		} else if (!enabled) {
			moderators.remove(userId);
		}
	}

	public void joinConferenceCall(String confId, String[] ips, int port) {
		String me = community != null ? community.getUserId() : null;
		if (me != null && !callers.contains(me)) {
			callers.add(me);
		}
	}

	public void leaveConferenceCall() throws PhoneGridException {
		callers.remove(community != null ? community.getUserId() : null);
	}

	public void kickUser(String userId) {
		callers.remove(userId);
	}

	/** Invites a user to the call: the answer is the invitation's number. */
	public String inviteUser(String userId, String text) {
		return Integer.toString(allowed.indexOf(userId) + 1);
	}

	public void cancelInvite(String userId) {
	}

	public String callSIPNumber(String sipNumber, String sipUser, String domain) {
		return "sip:" + sipNumber + '@' + domain; //$NON-NLS-1$
	}

	public void sendDTMF(int digit, int duration) throws PhoneGridException {
	}

	public void muteUser(String userId) {
	}

	public void unmuteUser(String userId) {
	}

	public void muteVideo(String userId) throws PhoneGridException {
	}

	public void unmuteVideo(String userId) throws PhoneGridException {
	}

	/** Asks the mixer for a video channel; the stand-in mixer has none, so the answer is empty. */
	public String startVideo(String payloadMime, int width, int height, int port) {
		return ""; //$NON-NLS-1$
	}

	public void stopVideo() {
	}

	public void notifyRecordingCall(String userId, boolean recording) throws PhoneGridException {
		if (recording && !recorders.contains(userId)) {
			recorders.add(userId);
		} else if (!recording) {
			recorders.remove(userId);
		}
	}

	public void pauseCall() {
	}

	public void resumeCall() {
	}
}

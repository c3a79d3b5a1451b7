package com.ibm.collaboration.realtime.im.internal;

import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventAdapter;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.im.Im;
import com.lotus.sametime.im.ImEvent;
import com.lotus.sametime.im.ImListener;
import com.lotus.sametime.im.ImServiceListener;
import com.lotus.sametime.im.InstantMessagingService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Joins the message bus to the community servers' IM channels. It handles
 * {@code ImTextConnectionOpen} (connectionUID, partnerID, optional conversationID),
 * {@code ImTextSend} (conversationID, text) and {@code ImTextConnectionClose} (conversationID),
 * and posts {@code ImTextConnectionOpenSuccess}, {@code ImTextConnectionOpenFailed},
 * {@code ImTextReceived} (with the text) and {@code ImTextConnectionClosed}, each with
 * connectionUID, partnerID and conversationID. A channel a partner opens shows with its first
 * text ({@code ImTextReceived}), so a channel that only carries data (an invitation) opens no chat.
 */
public class ImTextHandler extends MessageEventAdapter implements ImServiceListener, ImListener {

	private final Map<String, Im> conversations = new ConcurrentHashMap<String, Im>();
	private final Map<Im, String[]> ids = new ConcurrentHashMap<Im, String[]>();

	private final CommunityListenerAdapter communityListener = new CommunityListenerAdapter() {
		public void handleCommunityLoginEvent(CommunityLoginEvent e) {
			if (e.getType() == CommunityLoginEvent.LOGGED_IN) {
				imService(e.getCommunityId()).addImServiceListener(ImTextHandler.this);
			}
		}
	};

	protected void registerEvents() {
		registerEventListener(MessageEventConstants.ImTextConnectionOpen);
		registerEventListener(MessageEventConstants.ImTextSend);
		registerEventListener(MessageEventConstants.ImTextConnectionClose);
		CommunityUtil.registerCommunityListener(communityListener);
	}

	private static InstantMessagingService imService(String communityId) {
		STSession session = (STSession) CommunityUtil.getProtocolSession(communityId);
		return session == null ? null : (InstantMessagingService) session.getCompApi(InstantMessagingService.COMP_NAME);
	}

	public boolean handleMessageEvent(MessageEvent event) {
		String conversation = (String) event.getProperty("conversationID"); //$NON-NLS-1$
		if (event.matches(MessageEventConstants.ImTextConnectionOpen)) {
			String community = (String) event.getProperty("connectionUID"); //$NON-NLS-1$
			if (community == null) {
				community = CommunityUtil.getDefaultCommunityId();
			}
			String partner = (String) event.getProperty("partnerID"); //$NON-NLS-1$
			if (conversation == null) {
				conversation = MessageProcessor.generateUniqueID();
			}
			InstantMessagingService service = imService(community);
			if (service == null || !CommunityUtil.isCommunityLoggedIn(community)) {
				post(MessageEventConstants.ImTextConnectionOpenFailed, community, partner, conversation, null);
				return true;
			}
			Im im = service.createIm(new STUser(new STId(partner, null), partner, null));
			track(im, community, conversation);
			im.open();
			return true;
		}
		Im im = conversation == null ? null : conversations.get(conversation);
		if (im == null) {
			return false;
		}
		if (event.matches(MessageEventConstants.ImTextSend)) {
			chatted(im);
			im.sendText(false, (String) event.getProperty("text")); //$NON-NLS-1$
		} else {
			im.close(0);
			closed(im);
		}
		return true;
	}

	/** Notes the time of the chat on the partner. */
	private void chatted(Im im) {
		String[] i = ids.get(im);
		PersonInternal p = i == null ? null : PeopleUtil.getPerson(im.getPartner().getId().getId(), i[0]);
		if (p != null) {
			p.setLastChatTime(System.currentTimeMillis());
		}
	}

	private void track(Im im, String community, String conversation) {
		conversations.put(conversation, im);
		ids.put(im, new String[] { community, conversation });
		im.addImListener(this);
	}

	private void post(MessageEventCode code, String community, String partner, String conversation, String text) {
		MessageEvent e = new MessageEvent(code);
		e.setProperty("connectionUID", community); //$NON-NLS-1$
		e.setProperty("partnerID", partner); //$NON-NLS-1$
		e.setProperty("conversationID", conversation); //$NON-NLS-1$
		if (text != null) {
			e.setProperty("text", text); //$NON-NLS-1$
		}
		MessageProcessor.getInstance().postMessageEvent(e);
	}

	private void post(MessageEventCode code, Im im, String text) {
		String[] i = ids.get(im);
		if (i != null) {
			post(code, i[0], im.getPartner().getId().getId(), i[1], text);
		}
	}

	private void closed(Im im) {
		String[] i = ids.remove(im);
		if (i != null) {
			conversations.remove(i[1]);
			im.removeImListener(this);
		}
	}

	/** A partner opened a channel: a new conversation. */
	public void imReceived(ImEvent e) {
		String community = null;
		for (com.ibm.collaboration.realtime.im.community.Community c : CommunityUtil.getAllCommunities()) {
			if (imService(c.getId()) == e.getSource()) {
				community = c.getId();
			}
		}
		track(e.getIm(), community, MessageProcessor.generateUniqueID());
	}

	public void imOpened(ImEvent e) {
		post(MessageEventConstants.ImTextConnectionOpenSuccess, e.getIm(), null);
	}

	public void openImFailed(ImEvent e) {
		post(MessageEventConstants.ImTextConnectionOpenFailed, e.getIm(), null);
		closed(e.getIm());
	}

	public void imClosed(ImEvent e) {
		post(MessageEventConstants.ImTextConnectionClosed, e.getIm(), null);
		closed(e.getIm());
	}

	public void textReceived(ImEvent e) {
		chatted(e.getIm());
		post(MessageEventConstants.ImTextReceived, e.getIm(), e.getText());
	}

	public void dataReceived(ImEvent e) {
	}
}

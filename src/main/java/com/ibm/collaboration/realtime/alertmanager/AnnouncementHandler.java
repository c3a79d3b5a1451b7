/*
 * Links the client's message events to the toolkit's IM service for announcements. registerEvents
 * subscribes to the announcement code and to community logins, and on each login the handler
 * attaches itself as an IM service listener of that community. Sending opens an IM to each
 * recipient whose community is signed in, sends the text as UTF-8 data of the announcement type
 * once the IM opens, and closes it; receiving watches each incoming IM for data of that type and
 * shows it in a dialog on the display thread.
 */
package com.ibm.collaboration.realtime.alertmanager;

import com.ibm.collaboration.realtime.alertmanager.strings.Messages;
import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventAdapter;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.im.Im;
import com.lotus.sametime.im.ImAdapter;
import com.lotus.sametime.im.ImEvent;
import com.lotus.sametime.im.ImServiceListener;
import com.lotus.sametime.im.InstantMessagingService;

import java.nio.charset.StandardCharsets;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;

/**
 * Announcements: {@code /app/notification/dialog} (ppl: the persons, text) sends the text to each
 * person over IM; an announcement received is shown to the user in a window of its own.
 */
public class AnnouncementHandler extends MessageEventAdapter implements ImServiceListener {

	public static final MessageEventCode CODE = new MessageEventCode("/app/notification/dialog"); //$NON-NLS-1$

	/** IM data type of an announcement: its text. */
	static final int ANNOUNCEMENT_DATA_TYPE = 0x414e;

	private final CommunityListenerAdapter communityListener = new CommunityListenerAdapter() {
		public void handleCommunityLoginEvent(CommunityLoginEvent e) {
			if (e.getType() == CommunityLoginEvent.LOGGED_IN) {
				InstantMessagingService ims = imService(e.getCommunityId());
				// Removing before adding keeps a single registration when a community logs in
				// again, so an announcement is not shown twice.
				ims.removeImServiceListener(AnnouncementHandler.this);
				ims.addImServiceListener(AnnouncementHandler.this);
			}
		}
	};

	protected void registerEvents() {
		registerEventListener(CODE);
		CommunityUtil.registerCommunityListener(communityListener);
	}

	private static InstantMessagingService imService(String communityId) {
		STSession session = (STSession) CommunityUtil.getProtocolSession(communityId);
		return (InstantMessagingService) session.getCompApi(InstantMessagingService.COMP_NAME);
	}

	public boolean handleMessageEvent(MessageEvent event) {
		String text = (String) event.getProperty("text"); //$NON-NLS-1$
		// A missing text sends empty data; it is encoded once and shared by all recipients.
		final byte[] data = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8); //$NON-NLS-1$
		// The ppl property must hold a Person array; null entries and persons of communities not
		// signed in are skipped without notice.
		for (Person p : (Person[]) event.getProperty("ppl")) { //$NON-NLS-1$
			if (p == null || !CommunityUtil.isCommunityLoggedIn(p.getCommunityId())) {
				continue;
			}
			// The IM is addressed by the person's contact id and display name.
			final Im im = imService(p.getCommunityId()).createIm(new STUser(new STId(p.getContactId(), null), p.getDisplayName(), null));
			im.addImListener(new ImAdapter() {
				public void imOpened(ImEvent e) {
					// The data goes out from imOpened, so only after the IM has opened, and the IM
					// is closed right after, the announcement being its only content.
					im.sendData(true, ANNOUNCEMENT_DATA_TYPE, 0, data);
					im.close(0);
				}
			});
			im.open();
		}
		// True marks the event as handled.
		return true;
	}

	/** A partner opened an IM channel: an announcement on it is shown. */
	public void imReceived(ImEvent e) {
		final Im im = e.getIm();
		// A listener is added to every incoming IM, and it reacts only to announcement data.
		im.addImListener(new ImAdapter() {
			public void dataReceived(final ImEvent d) {
				if (d.getDataType() != ANNOUNCEMENT_DATA_TYPE) {
					return;
				}
				final String from = im.getPartner().getName();
				// Decoded as UTF-8, matching the sender's encoding.
				final String text = new String(d.getData(), StandardCharsets.UTF_8);
				// SWT dialogs must be created on the display thread, so the dialog is handed to it
				// instead of being made in the toolkit's callback.
				DisplayLoop.getDisplay().asyncExec(new Runnable() {
					public void run() {
						// the message is a label's text, where "&" marks a mnemonic: doubled, it shows as sent
						MessageDialog dialog = new MessageDialog(null, NLS.bind(Messages.announcement_from, from), null, text.replace("&", "&&"), //$NON-NLS-1$ //$NON-NLS-2$
								MessageDialog.INFORMATION, new String[] { IDialogConstants.CLOSE_LABEL }, 0);
						// Not blocking lets run return at once, so several announcements can be
						// open side by side.
						dialog.setBlockOnOpen(false);
						dialog.open();
					}
				});
			}
		});
	}
}

/*
 * Exercises chat windows against the session that CommunityTestSupport starts, with a second
 * user's STSession acting as the partner. start runs the support setup on every call; the chat
 * plugin with an in-memory preference store and the two message bus handlers are created only once
 * per class loading. Tests post MessageEvents or open windows, then pump the SWT display with spin
 * until the window or transcript reaches the expected state. What the partner session receives is
 * collected in blocking queues that are polled with a 10-second limit. Each test stops the partner
 * session in a finally block.
 */
package com.ibm.collaboration.realtime.chatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.chatwindow.internal.ChatWindowMessageHandler;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventAdapter;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.im.internal.NwayChatHandler;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.messages.im.ManyToManyCreateMessage;
import com.ibm.collaboration.realtime.messages.im.ManyToManyCreateSuccessMessage;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.im.Im;
import com.lotus.sametime.im.ImAdapter;
import com.lotus.sametime.im.ImEvent;
import com.lotus.sametime.im.InstantMessagingService;
import com.lotus.sametime.places.Place;
import com.lotus.sametime.places.PlaceAdapter;
import com.lotus.sametime.places.PlaceEvent;
import com.lotus.sametime.places.PlacesService;

import java.nio.charset.StandardCharsets;

import java.util.Calendar;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class ImChatWindowHandlerTest {

	/**
	 * Runs the display loop on the calling thread for up to 10 seconds or until done holds. It
	 * returns quietly on timeout, so the assertion after it reports the failure.
	 */
	private static void spin(Display display, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				// A 20 ms no-op timer wakes display.sleep, so done is checked again even when no
				// other event arrives.
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}

	/**
	 * Guards the one-time handler setup across tests; it is read and set only inside the
	 * synchronized start.
	 */
	private static boolean handlersStarted;

	/** The chat window bundle's preferences, kept in memory. */
	private static final IPreferenceStore prefs = new PreferenceStore();

	/** The server replacement, the chat window bundle and the chat window's and n-way chats' bus handlers, once. */
	private static synchronized void start() throws Exception {
		// Called on every start, outside the guard.
		CommunityTestSupport.start();
		if (!handlersStarted) {
			// The anonymous subclass answers getPreferenceStore with prefs, the same store that
			// lineTimeFollowsTheClockPreference changes.
			new ImChatPlugin() {
				public IPreferenceStore getPreferenceStore() {
					return prefs;
				}
			};
			new ChatWindowMessageHandler().init();
			new NwayChatHandler().init();
			handlersStarted = true;
		}
	}

	/** A chat opened with a contact reaches the second user, and text goes both ways. */
	@Test
	public void chatWithASecondUser() throws Exception {
		Display display = Display.getDefault();
		start();
		CommunityTestSupport.loginAlice();
		STSession bob = CommunityTestSupport.loginBob();
		try {
			BlockingQueue<Object> bobSees = new LinkedBlockingQueue<Object>();
			((InstantMessagingService) bob.getCompApi(InstantMessagingService.COMP_NAME)).addImServiceListener(e -> {
				// Each Im the partner is offered gets a text listener first and is then queued
				// itself, so the first poll yields the Im and later polls yield its text lines.
				e.getIm().addImListener(new ImAdapter() {
					public void textReceived(ImEvent t) {
						bobSees.add(t.getText());
					}
				});
				bobSees.add(e.getIm());
			});
			// Asks the bus to open an IM to the partner id under the given conversation id; the
			// same id is later used to look up the window.
			MessageEvent open = new MessageEvent(MessageEventConstants.ImTextConnectionOpen);
			open.setProperty("connectionUID", CommunityUtil.getDefaultCommunityId());
			open.setProperty("partnerID", "bob");
			open.setProperty("conversationID", "chat-with-bob");
			MessageProcessor.getInstance().postMessageEvent(open);
			Im im = (Im) bobSees.poll(10, TimeUnit.SECONDS);
			assertNotNull(im);
			assertEquals("alice", im.getPartner().getId().getId());

			// The window is created through display events, so the display is pumped until
			// getChatWindow finds it.
			spin(display, () -> ImChatPlugin.getChatWindow("chat-with-bob") != null);
			ImChatWindowHandler window = ImChatPlugin.getChatWindow("chat-with-bob");
			assertNotNull(window);
			window.sendText("hello bob");
			assertEquals("hello bob", bobSees.poll(10, TimeUnit.SECONDS));

			// markup shows as typed, and a character beyond 16 bits stays one character
			im.sendText(false, "hi alice <b>\uD834\uDD1E</b>");
			// The partner sends with the first argument false. The line must then appear with its
			// markup as literal text and with the surrogate pair intact, prefixed by the sender's
			// display name.
			spin(display, () -> window.getTranscript().contains("hi alice"));
			assertTrue(window.getTranscript(), window.getTranscript().contains("Bob Jones: hi alice <b>\uD834\uDD1E</b>"));
			window.close();
		} finally {
			bob.stop();
		}
	}

	/** A chat of several people: the invitee is invited over IM and joins the place; text goes both ways. */
	@Test
	public void nwayChatInvitesAndExchangesText() throws Exception {
		Display display = Display.getDefault();
		start();
		CommunityTestSupport.loginAlice();
		STSession bob = CommunityTestSupport.loginBob();
		try {
			BlockingQueue<String> bobSees = new LinkedBlockingQueue<String>();
			((InstantMessagingService) bob.getCompApi(InstantMessagingService.COMP_NAME)).addImServiceListener(e -> e.getIm().addImListener(new ImAdapter() {
				// Records data messages rather than text, decoded as UTF-8; the n-way invitation
				// arrives this way.
				public void dataReceived(ImEvent d) {
					bobSees.add(new String(d.getData(), StandardCharsets.UTF_8));
				}
			}));
			BlockingQueue<MessageEvent> created = new LinkedBlockingQueue<MessageEvent>();
			// Collects each ManyToManyCreateSuccessMessage. add on the unbounded queue always
			// returns true, so handleMessageEvent returns false.
			new MessageEventAdapter() {
				protected void registerEvents() {
					registerEventListener(ManyToManyCreateSuccessMessage.CODE);
				}

				public boolean handleMessageEvent(MessageEvent e) {
					return !created.add(e);
				}
			}.init();

			String community = CommunityUtil.getDefaultCommunityId();
			ManyToManyCreateMessage create = new ManyToManyCreateMessage();
			create.setCommunityId(community);
			create.setPlaceId("nway-place");
			// The invite list holds the partner as found in the default community; the topic
			// travels as a plain property.
			create.setInviteList(new Person[] { PeopleUtil.getPerson("bob", community) });
			create.setProperty("topic", "Planning");
			create.post();
			assertEquals("nway-place", ((String) created.poll(10, TimeUnit.SECONDS).getProperty("placeID")));
			// The invitation data is the place id and the topic, separated by a newline.
			assertEquals("nway-place\nPlanning", bobSees.poll(10, TimeUnit.SECONDS));

			// The partner creates a place with the same name and enters it; after entering, the
			// display is pumped until a window named after the place exists.
			Place place = ((PlacesService) bob.getCompApi(PlacesService.COMP_NAME)).createPlace("nway-place", "Planning", 0, 0);
			place.addPlaceListener(new PlaceAdapter() {
				public void textReceived(PlaceEvent e) {
					bobSees.add(e.getText());
				}
			});
			place.enter();
			spin(display, () -> ImChatPlugin.getChatWindow("nway-place") != null);
			ImChatWindowHandler window = ImChatPlugin.getChatWindow("nway-place");

			place.sendText("hi all");
			spin(display, () -> window.getTranscript().contains("Bob Jones: hi all"));
			assertTrue(window.getTranscript().contains("Bob Jones: hi all"));
			window.sendText("hello bob");
			String heard;
			// Other strings may already be queued, such as the partner's own line, so entries are
			// drained until the expected one arrives. A 10-second gap yields null, which ends the
			// loop and fails the assertion.
			do {
				heard = bobSees.poll(10, TimeUnit.SECONDS);
			} while (heard != null && !heard.equals("hello bob"));
			assertEquals("hello bob", heard);
			window.close();
		} finally {
			bob.stop();
		}
	}
	/** After the user logs out and in again, a chat the partner opens brings each line once. */
	@Test
	public void chatOpenedByPartnerAfterLoggingInAgainBringsEachLineOnce() throws Exception {
		start();
		CommunityInternal alice = CommunityTestSupport.loginAlice();
		// Logs out and waits until the session reports it, so the second login starts from a
		// logged-out state.
		alice.logout();
		CommunityTestSupport.waitFor(() -> !alice.isLoggedIn());
		CommunityTestSupport.loginAlice();
		STSession bob = CommunityTestSupport.loginBob();
		try {
			BlockingQueue<String> received = new LinkedBlockingQueue<String>();
			// Collects the text of every ImTextReceived on the bus, so a line delivered twice
			// shows up as a second entry.
			new MessageEventAdapter() {
				protected void registerEvents() {
					registerEventListener(MessageEventConstants.ImTextReceived);
				}

				public boolean handleMessageEvent(MessageEvent e) {
					return !received.add((String) e.getProperty("text"));
				}
			}.init();
			Im im = ((InstantMessagingService) bob.getCompApi(InstantMessagingService.COMP_NAME)).createIm(new STUser(new STId("alice", null), "alice", null));
			im.addImListener(new ImAdapter() {
				public void imOpened(ImEvent e) {
					// Sending from imOpened means the text goes out only once the conversation is
					// open.
					im.sendText(false, "are you back?");
				}
			});
			im.open();
			assertEquals("are you back?", received.poll(10, TimeUnit.SECONDS));
			// Nothing more may arrive within 500 ms after the first line; a duplicate would fail
			// here.
			assertNull(received.poll(500, TimeUnit.MILLISECONDS));
		} finally {
			bob.stop();
		}
	}

	/** With the clock preference at 24 hours, a line's time shows on a 24-hour clock. */
	@Test
	public void lineTimeFollowsTheClockPreference() throws Exception {
		Display display = Display.getDefault();
		start();
		CommunityTestSupport.loginAlice();
		ImChatWindowHandler window = ImChatPlugin.openChatWindow(display, CommunityUtil.getDefaultCommunityId(), "clock", "bob");
		// The preference is set after the window opens, so the window must pick it up when a line
		// arrives; 24 selects the 24-hour clock.
		prefs.setValue(ChatWindowPreferences.PREF_TIME_FORMAT, 24);
		try {
			Calendar afternoon = Calendar.getInstance();
			// 13:05 is written as "13:05" only on a 24-hour clock; a 12-hour format would not
			// produce that string.
			afternoon.set(2020, Calendar.JANUARY, 6, 13, 5, 0);
			window.textReceived("bob", "after lunch", Long.valueOf(afternoon.getTimeInMillis()));
			assertTrue(window.getTranscript(), window.getTranscript().contains("13:05"));
		} finally {
			// Restoring the default keeps the 24-hour setting out of other tests that share the
			// static store.
			prefs.setToDefault(ChatWindowPreferences.PREF_TIME_FORMAT);
			window.close();
		}
	}
}

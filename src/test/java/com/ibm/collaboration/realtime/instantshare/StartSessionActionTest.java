/*
 * Calls StartSessionAction.startInstantSession from the host side with invitees looked up in the
 * logged-in user's list, while a second user's RtcSession receives invitations through a
 * registered handler and joins or leaves the meeting. startShare finds the Host page that the
 * start created by comparing DialogManager's dialog map before and after. field reads that page's
 * private state by reflection, so tests can wait on its progress dialog, reach its meeting and
 * participant handler, or replace its 8.5 engine. Each test ends by waiting until
 * InstantSharePlugin reports no session, reached through a viewer leaving, a participant event or
 * the progress dialog's close button.
 */
package com.ibm.collaboration.realtime.instantshare;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.appshare.AppshareFactory;
import com.ibm.collaboration.realtime.appshare.Viewer;
import com.ibm.collaboration.realtime.appshare.ViewerDataListener;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.appshare.host.HostCounter;
import com.ibm.collaboration.realtime.meeting.InvitationEvent;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.instantshare.pages.DialogManager;
import com.ibm.collaboration.realtime.instantshare.events.AppshareSessionEventsAdapter;
import com.ibm.collaboration.realtime.instantshare.pages.Host;
import com.ibm.collaboration.realtime.instantshare.pages.InstantShareHost85;
import com.ibm.collaboration.realtime.meeting.MeetingParticipant;
import com.ibm.collaboration.realtime.meeting.MeetingService;
import com.ibm.collaboration.realtime.meeting.ParticipantsEvent;
import com.ibm.collaboration.realtime.meeting.ParticipantsListener;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.sametime.appshare.host.standin.VirtualScreenCapturer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import com.ibm.collaboration.realtime.instantshare.strings.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Another plug-in starts a share of alice's desktop with bob (behind the licence check the
 * actions apply); bob is invited and sees her screen, and the share ends when he leaves.
 */
public class StartSessionActionTest {
	/**
	 * Viewer callbacks recorded as strings, which the waitFor conditions poll.
	 */
	private final List<String> seen = new CopyOnWriteArrayList<String>();

	@Test
	public void sharesTheDesktopWithTheInvitees() throws Exception {
		InstantShareTestSupport.start();
		VirtualScreenCapturer.fill(0, 0, 1024, 768, 0x336699);
		RtcSession bob = InstantShareTestSupport.loginBob();
		// Invitations go through a blocking queue so the test can wait for one and take it.
		final BlockingQueue<InvitationEvent> invitations = new LinkedBlockingQueue<InvitationEvent>();
		((MeetingService) bob.getMeetingService()).registerInvitationHandler(e -> invitations.add(e));
		try {
			Person bobInAlicesList = PeopleUtil.getPerson("bob", CommunityUtil.getDefaultCommunity().getId());
			// RETURN_SUCCESS says only that the start was accepted. In
			// failureShowsInTheProgressDialog it is returned even though the share fails later, so
			// the invitation and share are awaited separately.
			assertEquals(StartSessionAction.RETURN_SUCCESS,
					StartSessionAction.startInstantSession(new Person[] { bobInAlicesList }, 1, 0));
			assertTrue(InstantSharePlugin.getDefault().isSessionStarted());

			InstantShareTestSupport.waitFor(() -> !invitations.isEmpty());
			InvitationEvent invitation = invitations.poll();
			assertEquals("alice", invitation.getSender().getKey().getId());
			Meeting meeting = invitation.getMeeting();
			Viewer viewer = AppshareFactory.createViewer();
			// The viewer must recognise the invited meeting as an application share before it is
			// joined.
			assertTrue(viewer.isAppshareMeeting(new Object[] { meeting }));
			meeting.join();
			InstantShareTestSupport.waitFor(meeting::isJoined);
			viewer.addDataListener(new ViewerDataListener() {
				public void drawImage(Object image, int x, int y, int width, int height, byte[] drawCommand) { seen.add("image"); }
				public void moveCursor(int x, int y) { }
				public void setCursor(Object cursor) { }
				public void resizeContainer(int width, int height) { seen.add("size " + width + "x" + height); }
				public void hostLeft() { seen.add("host left"); }
			});
			// Initialising the viewer on the joined meeting starts the stream; the wait needs both
			// a resize to 800 x 600 and at least one image.
			viewer.init(new Object[] { meeting });
			InstantShareTestSupport.waitFor(() -> seen.contains("size 800x600") && seen.contains("image"));

			// the share ends when its last viewer leaves
			meeting.leave();
			// Leaving as the only invitee must end the session and clear HostCounter.
			InstantShareTestSupport.waitFor(() -> !InstantSharePlugin.getDefault().isSessionStarted());
			assertFalse(HostCounter.isHosting());
		} finally {
			bob.dispose();
		}
	}

	/** The older engine shares after the 8.5 engine failed, whose host is still held; the share ends when bob leaves. */
	@Test
	public void aShareFallenBackToTheOlderEngineEndsWhenTheInviteeLeaves() throws Exception {
		InstantShareTestSupport.start();
		RtcSession bob = InstantShareTestSupport.loginBob();
		final BlockingQueue<InvitationEvent> invitations = new LinkedBlockingQueue<InvitationEvent>();
		((MeetingService) bob.getMeetingService()).registerInvitationHandler(e -> invitations.add(e));
		// a meetings server the client has no account on: the 8.5 engine reports itself unavailable
		System.setProperty("meetings.server.url", "http://127.0.0.1:1/");
		try {
			Person bobInAlicesList = PeopleUtil.getPerson("bob", CommunityUtil.getDefaultCommunity().getId());
			Host host = startShare(bobInAlicesList);
			InstantShareTestSupport.waitFor(() -> !invitations.isEmpty());
			final List<Integer> failures = new CopyOnWriteArrayList<Integer>();
			// A separate InstantShareHost85 on the host page's meeting, with an adapter that
			// collects joinFailureEvent reasons; the test waits until it has failed at least once.
			InstantShareHost85 failed = new InstantShareHost85((Meeting) field(host, "_meeting"), 1, 0,
					new AppshareSessionEventsAdapter() {
						public void joinFailureEvent(int reason) { failures.add(reason); }
					}, CommunityUtil.getDefaultCommunity().getId());
			InstantShareTestSupport.waitFor(() -> !failures.isEmpty());
			// The failed engine goes into the Host page's private field, so the page holds a
			// failed 8.5 host while the older engine carries the share. Host.class is named
			// because the field is declared there.
			Field f = Host.class.getDeclaredField("_appshareHost85");
			f.setAccessible(true);
			f.set(host, failed);

			Meeting meeting = invitations.poll().getMeeting();
			meeting.join();
			InstantShareTestSupport.waitFor(meeting::isJoined);
			meeting.leave();
			InstantShareTestSupport.waitFor(() -> !InstantSharePlugin.getDefault().isSessionStarted());
		} finally {
			bob.dispose();
			// Cleared in finally so later tests do not see the unreachable address.
			System.clearProperty("meetings.server.url");
		}
	}

	/** One event reports both invitees joining; once they have left, the share ends. */
	@Test
	public void aJoinEventOfSeveralInviteesCountsEachOfThem() throws Exception {
		InstantShareTestSupport.start();
		String community = CommunityUtil.getDefaultCommunity().getId();
		PersonInternal bob = PeopleUtil.getPerson("bob", community);
		PersonInternal carol = PeopleUtil.getPerson("carol", community);
		final Host host = startShare(bob, carol);
		// the share is ready once the invitations are out and the progress dialog is closed
		InstantShareTestSupport.waitFor(() -> field(host, "_dialog") == null);
		Meeting meeting = (Meeting) field(host, "_meeting");
		ParticipantsListener participants = (ParticipantsListener) field(host, "_participantEventHandler");
		// One ParticipantsEvent naming both invitees; the same event is passed straight to the
		// page's participant listener, first as a join and then as a leave.
		ParticipantsEvent both = new ParticipantsEvent(meeting, new MeetingParticipant[] {
				new MeetingParticipant(bob.getPresentityKey(), "Bob Jones"),
				new MeetingParticipant(carol.getPresentityKey(), "Carol") });
		participants.participantsJoined(both);
		participants.participantsLeft(both);
		InstantShareTestSupport.waitFor(() -> !InstantSharePlugin.getDefault().isSessionStarted());
	}

	/** Starts a share of the desktop with these invitees; the host page the dialog manager keeps for it. */
	private static Host startShare(Person... invitees) {
		// The map object is read once, and its values view is consulted again after the start, so
		// the new page shows up in it.
		Map<?, ?> dialogs = (Map<?, ?>) field(DialogManager.getDialogManager(), "_dialogHashMap");
		// A snapshot of the pages that existed before. The first value not in it is returned, and
		// an AssertionError is thrown if the start added none.
		List<Object> before = new ArrayList<Object>(dialogs.values());
		assertEquals(StartSessionAction.RETURN_SUCCESS, StartSessionAction.startInstantSession(invitees, 1, 0));
		for (Object dialog : dialogs.values()) {
			if (!before.contains(dialog)) {
				return (Host) dialog;
			}
		}
		throw new AssertionError("no host page");
	}

	/**
	 * getDeclaredField on the object's runtime class finds only fields declared there, not
	 * inherited ones. Any reflective failure becomes an AssertionError carrying the cause.
	 */
	private static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Without a screen capture device the share cannot start: the progress dialog says so and closes the session. */
	@Test
	public void failureShowsInTheProgressDialog() throws Exception {
		InstantShareTestSupport.start();
		// The capturer property names a class the share cannot use, so the start fails after
		// startInstantSession has already returned RETURN_SUCCESS.
		System.setProperty("appshare.class.capturer", "no.such.Capturer");
		try {
			Person bob = PeopleUtil.getPerson("bob", CommunityUtil.getDefaultCommunity().getId());
			assertEquals(StartSessionAction.RETURN_SUCCESS, StartSessionAction.startInstantSession(new Person[] { bob }, 1, 0));
			// close is evaluated repeatedly until the progress dialog shows its close button. The
			// button is then looked up again and sent a Selection event, as a click would send.
			InstantShareTestSupport.waitFor(() -> close() != null);
			close().notifyListeners(SWT.Selection, new Event());
			InstantShareTestSupport.waitFor(() -> !InstantSharePlugin.getDefault().isSessionStarted());
		} finally {
			// Cleared so later tests get the usual capturer again.
			System.clearProperty("appshare.class.capturer");
		}
	}

	/**
	 * Returns the first visible button labelled Messages.hostprogress_closebutton in any
	 * undisposed shell, or null.
	 */
	private static Button close() {
		for (Shell s : Display.getDefault().getShells()) {
			// Disposed shells are skipped before their children are read.
			Button b = s.isDisposed() ? null : button(s, Messages.hostprogress_closebutton);
			if (b != null && b.isVisible()) {
				return b;
			}
		}
		return null;
	}

	private static Button button(Composite c, String text) {
		for (Control child : c.getChildren()) {
			// Depth-first: a child composite is searched before its later siblings, and the first
			// match at any depth wins.
			Button b = child instanceof Button && text.equals(((Button) child).getText()) ? (Button) child
					: child instanceof Composite ? button((Composite) child, text) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}
}

/*
 * Tests the receiving side of a share. A MeetingInviteListener is given a login event for alice's
 * community. bob then hosts his desktop in a meeting and invites alice, and a timer on the display
 * presses the View button of the invitation dialog. The test finds the SharingCanvas in the viewer
 * shell, repaints bob's virtual screen and waits for the new colour to reach the canvas. After
 * bob's share ends, it checks that the viewer closes. Alice then starts a session of her own, and
 * the test watches for the viewer's error dialog until ten and a half seconds after the repaint
 * was seen.
 */
package com.ibm.collaboration.realtime.instantshare.actions;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.appshare.AppshareFactory;
import com.ibm.collaboration.realtime.appshare.Host;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;
import com.ibm.collaboration.realtime.instantshare.InstantShareTestSupport;
import com.ibm.collaboration.realtime.instantshare.pages.SharingCanvas;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.meeting.MeetingService;
import com.ibm.sametime.appshare.host.standin.VirtualScreenCapturer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** bob shares his screen and invites alice; she accepts the invitation and her viewer shows his screen. */
public class MeetingInviteListenerTest {

	/**
	 * Returns the first undisposed shell of the default display whose title equals the given text
	 * exactly, or null.
	 */
	private static Shell shell(String title) {
		for (Shell s : Display.getDefault().getShells()) {
			if (!s.isDisposed() && title.equals(s.getText())) {
				return s;
			}
		}
		return null;
	}

	private static Button button(Composite c, String text) {
		for (Control child : c.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText())) {
				return (Button) child;
			}
			if (child instanceof Composite) {
				Button b = button((Composite) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * A null composite gives an empty child list, so the result of shell() can be passed in
	 * directly; a branch that contains the canvas is searched twice, once to test it and once to
	 * return it.
	 */
	private static SharingCanvas canvas(Composite c) {
		for (Control child : c == null ? new Control[0] : c.getChildren()) {
			if (child instanceof SharingCanvas) {
				return (SharingCanvas) child;
			}
			if (child instanceof Composite && canvas((Composite) child) != null) {
				return canvas((Composite) child);
			}
		}
		return null;
	}

	/** Presses the invitation's View button once the dialog (which runs its own event loop) shows. */
	private static void acceptWhenShown(final Display display) {
		// Retries every 100 ms until the View button exists. timerExec runs on the display thread,
		// so the retries keep firing while the dialog's own event loop runs.
		display.timerExec(100, new Runnable() {
			public void run() {
				Shell s = shell("Invitation from Bob Jones");
				Button view = s == null ? null : button(s, "View");
				if (view == null) {
					display.timerExec(100, this);
				} else {
					view.notifyListeners(SWT.Selection, new Event());
				}
			}
		});
	}

	/** Records and closes the error dialog of the viewer whenever it shows. */
	private static void closeWhenShown(final Display display, final boolean[] shown) {
		// Unlike acceptWhenShown, this reschedules itself after every run, whether or not it found
		// the dialog, so it keeps watching for as long as the display runs; shown[0] records
		// whether the dialog ever appeared.
		display.timerExec(100, new Runnable() {
			public void run() {
				Shell s = shell("Screen Sharing");
				if (s != null) {
					shown[0] = true;
					s.close();
				}
				display.timerExec(100, this);
			}
		});
	}

	@Test
	public void acceptedInvitationOpensTheViewer() throws Exception {
		InstantShareTestSupport.start();
		String alice = CommunityUtil.getDefaultCommunity().getId();
		// Hands the listener a login event for alice's community directly, before bob sends any
		// invitation.
		new MeetingInviteListener().handleCommunityLoginEvent(new CommunityLoginEvent(alice, 1, 0, null));

		VirtualScreenCapturer.fill(0, 0, 1024, 768, 0x993366);
		RtcSession bob = InstantShareTestSupport.loginBob();
		Host host = AppshareFactory.createHost();
		try {
			Meeting meeting = ((MeetingService) bob.getMeetingService()).createMeeting("bob-share");
			meeting.join();
			InstantShareTestSupport.waitFor(meeting::isJoined);
			host.init(new Object[] { meeting });
			// The host is initialised only after the meeting is seen joined, and sharing starts
			// after init.
			host.createSharedDesktopWindow().startSharing(false, 0);

			// Scheduled before the invitation is sent, so the timer is already running when the
			// dialog opens.
			acceptWhenShown(Display.getDefault());
			meeting.inviteParticipants(new PresentityKey[] { new PresentityKey("alice", null) }, "");
			InstantShareTestSupport.waitFor(() -> shell("Screen shared by Bob Jones") != null);
			assertTrue(InstantSharePlugin.getDefault().isSessionStarted());
			assertEquals("Alice Smith", meeting.getPartners()[0].getDisplayName());

			// bob's screen changes after alice's viewer opened (and made its canvas): she sees it
			InstantShareTestSupport.waitFor(() -> canvas(shell("Screen shared by Bob Jones")) != null);
			SharingCanvas canvas = canvas(shell("Screen shared by Bob Jones"));
			VirtualScreenCapturer.fill(0, 0, 1024, 768, 0x336699);
			// Samples pixel (10,10) through the image's palette and compares it with the colour
			// just filled. A frame from the first fill would give a different RGB, so a match
			// shows that a later frame reached the canvas.
			InstantShareTestSupport.waitFor(() -> canvas.getCurrentImage() != null && new RGB(0x33, 0x66, 0x99)
					.equals(canvas.getCurrentImage().palette.getRGB(canvas.getCurrentImage().getPixel(10, 10))));

			// Start of the ten-second window in which the closed viewer's join watchdog could
			// still fire.
			long opened = System.currentTimeMillis();

			// bob stops: alice's viewer closes
			host.destroy();
			InstantShareTestSupport.waitFor(() -> shell("Screen shared by Bob Jones") == null);
			assertFalse(InstantSharePlugin.getDefault().isSessionStarted());

			// alice starts her own share before the closed viewer's 10 s join watchdog is due:
			// no "could not be started" error shows for the viewer that ended normally
			InstantSharePlugin.getDefault().sessionStarted();
			boolean[] error = new boolean[1];
			closeWhenShown(Display.getDefault(), error);
			// Waits 10.5 s from the time taken above, half a second past the 10 s watchdog, while
			// closeWhenShown keeps looking for the error dialog.
			InstantShareTestSupport.waitFor(() -> System.currentTimeMillis() > opened + 10500);
			assertFalse(error[0]);
		} finally {
			// Stops the session alice started, and destroys the host again in case the test failed
			// before reaching either step; bob's session is disposed last.
			InstantSharePlugin.getDefault().sessionStopped();
			host.destroy();
			bob.dispose();
		}
	}
}

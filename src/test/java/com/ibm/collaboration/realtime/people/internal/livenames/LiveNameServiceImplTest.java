/*
 * Checks the live name service in two ways. One test resolves names through LiveNameResolver while
 * bob is logged in as a raw session, and reads the listener's events in order from a queue, each
 * as lookupName:contactId:statusText or lookupName:failed. InClient runs in the full workbench and
 * builds a person's context menu on a table to check which actions it offers.
 */
package com.ibm.collaboration.realtime.people.internal.livenames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.people.actions.GroupAction;
import com.ibm.collaboration.realtime.people.actions.PersonAction;
import com.ibm.collaboration.realtime.people.internal.PersonImpl;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameListener;
import com.ibm.rcp.realtime.livenames.LiveNameResolver;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STUserStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

public class LiveNameServiceImplTest {

	/** A name resolves to a live name with the user's status, follows its changes, and an unknown name fails. */
	@Test
	public void liveNameShowsAnotherUsersStatus() throws Exception {
		CommunityTestSupport.start();
		CommunityTestSupport.loginAlice();
		STSession bob = CommunityTestSupport.loginBob();
		try {
			BlockingQueue<String> events = new LinkedBlockingQueue<String>();
			LiveNameResolver resolver = LiveNameServiceUtil.getLiveNameService().getLiveNameResolver();
			// Each callback becomes one string on the queue, so the test can poll events with a
			// timeout in the order they came.
			resolver.addLiveNameListener(new LiveNameListener() {
				public void statusChanged(String lookupName, LiveName ln) {
					events.add(lookupName + ":" + ln.getContactId() + ":" + ln.getStatusText());
				}

				public void resolveFailed(String lookupName, String reason) {
					events.add(lookupName + ":failed");
				}
			});
			// Both names go in one call; the unknown name's failure is expected to come first.
			resolver.resolve(new String[] { "nobody", "bob" });
			assertEquals("nobody:failed", events.poll(10, TimeUnit.SECONDS));
			String first = events.poll(10, TimeUnit.SECONDS);
			// bob may be reported Offline before his real status arrives; one such event is
			// skipped.
			if (first.endsWith("Offline")) {
				first = events.poll(10, TimeUnit.SECONDS);
			}
			assertEquals("bob:bob:Available", first);
			((CommunityService) bob.getCompApi(CommunityService.COMP_NAME)).getLogin().changeMyStatus(new STUserStatus("away", ""));
			String next;
			do {
				// Skips events that are not Away; a null after 10 s ends the loop and the
				// assertion reports it.
				next = events.poll(10, TimeUnit.SECONDS);
			} while (next != null && !next.endsWith("Away"));
			assertEquals("bob:bob:Away", next);
			// Disposed only when every check passed; bob's session ends in finally either way.
			resolver.dispose();
		} finally {
			bob.stop();
		}
	}

	/** Runs inside the running client (RTCApplicationTest lists it), whose plug-ins contribute the person actions. */
	public static class InClient {

		/** A person's menu in a table, as the directory's result table registers it, offers the person actions but no group's. */
		@Test
		public void personMenuOffersNoGroupActions() {
			final Display display = PlatformUI.getWorkbench().getDisplay();
			final List<Object> actions = new ArrayList<Object>();
			// All widget work runs on the display thread; only the collected actions leave the
			// block, and the assertions run after it.
			display.syncExec(() -> {
				Shell shell = new Shell(display);
				TableViewer viewer = new TableViewer(shell);
				viewer.setContentProvider(ArrayContentProvider.getInstance());
				PersonImpl bob = new PersonImpl("bob", "c", false);
				viewer.setInput(new Object[] { bob });
				// Registering attaches the context menu to the table, and getMenu reads it back
				// below.
				LiveNameServiceUtil.getLiveNameService().createLiveNameContextMenu().registerContextMenu("test", viewer.getTable(), viewer);
				// bob is selected before the menu is shown, so the menu is filled with him as the
				// selection.
				viewer.setSelection(new StructuredSelection(bob));
				Menu menu = viewer.getTable().getMenu();
				// A Show event makes the menu fill its items as opening it would; without it
				// getItems could be empty.
				menu.notifyListeners(SWT.Show, new Event());
				for (MenuItem item : menu.getItems()) {
					// Each item's data is its contribution item, and the action under it is
					// collected.
					actions.add(((ActionContributionItem) item.getData()).getAction());
				}
				shell.dispose();
			});
			// The list's text is the failure message, so a failure names the actions that were
			// found.
			assertTrue(actions.toString(), actions.stream().anyMatch(a -> a instanceof PersonAction));
			assertFalse(actions.toString(), actions.stream().anyMatch(a -> a instanceof GroupAction));
		}
	}
}

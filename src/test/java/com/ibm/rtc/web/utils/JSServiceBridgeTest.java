/*
 * Drives the static JSServiceBridge methods that pages call, against a test community with two
 * logged-in users. The test sets the status and waits for the community to report the new text. It
 * registers a page's names for awareness and checks that the status callback hears of the known
 * name going online and then offline. Callback collects what the bridge delivers. spin pumps the
 * default display until a condition holds, failing after 15 seconds. The finally block undoes the
 * registration, the status and the directory service.
 */
package com.ibm.rtc.web.utils;

import static org.junit.Assert.assertEquals;

import com.ibm.collaboration.realtime.contacts.search.DirectoryServiceFactory;
import com.ibm.collaboration.realtime.contacts.search.DirectoryServiceFactorySTImpl;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.core.comparch.STSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/** I: what the pages in the client's browser call: setting the user's status, and hearing of the names they show. */
public class JSServiceBridgeTest {

	/** A page's callback: the bridge calls its handleEvent. */
	public static class Callback {
		/**
		 * A copy-on-write list lets spin's conditions read the events while the bridge adds to
		 * them, from whichever thread it calls on.
		 */
		final List<PropertyContainer> events = new CopyOnWriteArrayList<PropertyContainer>();

		public void handleEvent(Object event) {
			// Anything that is not a PropertyContainer makes this cast throw ClassCastException.
			events.add((PropertyContainer) event);
		}
	}

	/**
	 * The list must be non-empty, or get(-1) throws; callers test the size first or run after such
	 * a test has passed.
	 */
	private static PropertyContainer last(Callback c) {
		return c.events.get(c.events.size() - 1);
	}

	/**
	 * The wait ends in an AssertionError if done stays false for 15 seconds.
	 */
	private static void spin(BooleanSupplier done) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			if (!display.readAndDispatch()) {
				// display.sleep blocks until an event arrives; the empty 20 ms timer makes sure
				// one does, so done is checked again even when the change comes from another
				// thread.
				display.timerExec(20, () -> {
				});
				display.sleep();
			}
		}
	}

	@Test
	public void pagesSetTheStatusAndHearOfTheNamesTheyShow() throws Exception {
		// This creates the default Display on the test thread before the community code runs.
		Display.getDefault();
		CommunityTestSupport.start();
		CommunityInternal alice = CommunityTestSupport.loginAlice();
		STSession bob = CommunityTestSupport.loginBob();
		// the names are resolved by the community's directory: here the community server's own
		ServiceHub.registerService(DirectoryServiceFactory.SERVICE_TYPE, new DirectoryServiceFactorySTImpl());
		try {
			// The status is "away" with the text "back soon"; the spin waits until the community
			// reports that text as the status message.
			JSServiceBridge.setStatusText("away", "back soon");
			spin(() -> "back soon".equals(alice.getStatusMessage()));
			Callback status = new Callback();
			Callback text = new Callback();
			// a name the directory doesn't know is left out
			JSServiceBridge.registerNamesForAwareness("page1", status, text, null, new String[] { "nobody", "bob" });
			// told at once of the name's status (and text), then of each change: bob online, then offline
			spin(() -> text.events.size() > 0 && status.events.size() > 0 && !"0".equals(last(status).newValue));
			assertEquals("bob", last(status).name);
			((CommunityService) bob.getCompApi(CommunityService.COMP_NAME)).logout();
			// "0" is the value the callback gets once the name is offline.
			spin(() -> "0".equals(last(status).newValue));
			assertEquals("bob", last(status).name);
		} finally {
			// These run even after a failure, so later tests see neither this page's registration,
			// the away status, the directory service nor the extra session.
			JSServiceBridge.unregisterNamesForAwareness("page1");
			JSServiceBridge.setStatus("active");
			ServiceHub.unregisterService(DirectoryServiceFactory.SERVICE_TYPE);
			bob.stop();
		}
	}
}

/*
 * Tests the contact list's model and labels against the community server: adding a contact by
 * display name, status changes shown through ImHubView.getLabel, and the list being restored from
 * server storage at login. The second test logs a third toolkit session in as the same user and
 * overwrites the stored list while the client is logged out. It then checks that the client takes
 * the empty list at its next login. Both tests share the JVM-wide community and the BuddyListMgr
 * singleton, so state carries from one test to the next.
 */
package com.ibm.collaboration.realtime.imhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.buddylist.internal.BuddyListMgr;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.imhub.actions.AddContactAction;
import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.Person;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.community.LoginAdapter;
import com.lotus.sametime.community.LoginEvent;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.storage.StorageService;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ImHubViewTest {

	/** A contact added to the list shows with its status, and the list comes back from the server at the next login. */
	@Test
	public void contactListKeepsContactsWithTheirStatus() throws Exception {
		CommunityTestSupport.start();
		CommunityInternal alice = CommunityTestSupport.loginAlice();
		STSession bob = CommunityTestSupport.loginBob();
		try {
			// An unknown name gives false and adds nothing.
			assertFalse(new AddContactAction().addContact("nobody"));
			assertTrue(new AddContactAction().addContact("Bob Jones"));
			Group[] groups = BuddyListMgr.getInstance().getRootGroups();
			// The first added contact goes into a root group named "Contacts".
			assertEquals("Contacts", groups[0].getName());
			Person b = groups[0].getPersons()[0];
			assertEquals("bob", b.getContactId());
			// The contact's status arrives some time after it is added, so the test polls for it.
			CommunityTestSupport.waitFor(() -> b.getStatus() == Person.STATUS_ACTIVE);
			// The label has the form "display name - status text".
			assertEquals("Bob Jones - Available", ImHubView.getLabel(b));

			alice.logout();
			// Logging out marks contacts offline but keeps them in the list.
			CommunityTestSupport.waitFor(() -> b.getStatus() == Person.STATUS_OFFLINE);
			assertEquals("Bob Jones - Offline", ImHubView.getLabel(b));
			// This removal happens while logged out. At the next login the server's stored list
			// brings the contact back, giving one group with one person.
			BuddyListMgr.getInstance().removePerson(groups[0], b);
			CommunityTestSupport.loginAlice();
			CommunityTestSupport.waitFor(() -> BuddyListMgr.getInstance().getRootGroups().length == 1
					&& BuddyListMgr.getInstance().getRootGroups()[0].getPersonCount() == 1);
		} finally {
			bob.stop();
		}
	}

	/** A contact removed on another client while logged out here stays removed at the next login here. */
	@Test
	public void contactRemovedElsewhereStaysRemoved() throws Exception {
		CommunityTestSupport.start();
		CommunityInternal alice = CommunityTestSupport.loginAlice();
		STSession bob = CommunityTestSupport.loginBob();
		STSession elsewhere = new STSession("alice-elsewhere");
		try {
			assertTrue(new AddContactAction().addContact("Bob Jones"));
			// the list has come from the server at a login here
			CountDownLatch loaded = new CountDownLatch(1);
			// Registered before the logout and login below, so the reload at login counts the
			// latch down.
			BuddyListMgr.getInstance().addListener(l -> loaded.countDown());
			alice.logout();
			// Waits for the logout to take effect, so the login that follows is a fresh one that
			// loads the list.
			CommunityTestSupport.waitFor(() -> !alice.isLoggedIn());
			CommunityTestSupport.loginAlice();
			assertTrue(loaded.await(10, TimeUnit.SECONDS));
			assertEquals(1, BuddyListMgr.getInstance().getRootGroups().length);
			alice.logout();
			// The client stays logged out while the other session changes the stored list.
			CommunityTestSupport.waitFor(() -> !alice.isLoggedIn());

			// alice's other client empties her list on the server
			elsewhere.loadSemanticComponents();
			elsewhere.start();
			CommunityService cs = (CommunityService) elsewhere.getCompApi(CommunityService.COMP_NAME);
			CountDownLatch in = new CountDownLatch(1);
			cs.addLoginListener(new LoginAdapter() {
				public void loggedIn(LoginEvent e) {
					in.countDown();
				}
			});
			// Uses the same host and port as the client's community.
			cs.loginByPassword(alice.getHost(), alice.getPort(), "alice", "alicepw");
			assertTrue(in.await(10, TimeUnit.SECONDS));
			StorageService storage = (StorageService) elsewhere.getCompApi(StorageService.COMP_NAME);
			// An empty stored value stands for a list with no groups.
			storage.storeAttr(BuddyListMgr.STORAGE_KEY, "");
			CompletableFuture<String> stored = new CompletableFuture<String>();
			// Reading the value back confirms the store reached the server before the session
			// stops. The callback receives the key and the value.
			storage.queryAttr(BuddyListMgr.STORAGE_KEY, (k, v) -> stored.complete(v));
			assertEquals("", stored.get(10, TimeUnit.SECONDS));
			elsewhere.stop();

			CommunityTestSupport.loginAlice();
			// The client adopts the server's empty list instead of keeping its local copy.
			CommunityTestSupport.waitFor(() -> BuddyListMgr.getInstance().getRootGroups().length == 0);
		} finally {
			bob.stop();
		}
	}
}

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
import com.lotus.sametime.core.comparch.STSession;

import org.junit.Test;

public class ImHubViewTest {

	/** A contact added to the list shows with its status, and the list comes back from the server at the next login. */
	@Test
	public void contactListKeepsContactsWithTheirStatus() throws Exception {
		CommunityTestSupport.start();
		CommunityInternal alice = CommunityTestSupport.loginAlice();
		STSession bob = CommunityTestSupport.loginBob();
		try {
			assertFalse(new AddContactAction().addContact("nobody"));
			assertTrue(new AddContactAction().addContact("Bob Jones"));
			Group[] groups = BuddyListMgr.getInstance().getRootGroups();
			assertEquals("Contacts", groups[0].getName());
			Person b = groups[0].getPersons()[0];
			assertEquals("bob", b.getContactId());
			CommunityTestSupport.waitFor(() -> b.getStatus() == Person.STATUS_ACTIVE);
			assertEquals("Bob Jones - Available", ImHubView.getLabel(b));

			alice.logout();
			CommunityTestSupport.waitFor(() -> b.getStatus() == Person.STATUS_OFFLINE);
			assertEquals("Bob Jones - Offline", ImHubView.getLabel(b));
			BuddyListMgr.getInstance().removePerson(groups[0], b);
			CommunityTestSupport.loginAlice();
			CommunityTestSupport.waitFor(() -> BuddyListMgr.getInstance().getRootGroups().length == 1
					&& BuddyListMgr.getInstance().getRootGroups()[0].getPersonCount() == 1);
		} finally {
			bob.stop();
		}
	}
}

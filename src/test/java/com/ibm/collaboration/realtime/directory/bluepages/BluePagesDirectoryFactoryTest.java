/*
 * Runs the directory factory against a test directory that DirectoryTestSupport starts once for
 * the class. One test checks that the factory gives the same service for the same session, and
 * that a user lookup sends one LookupEvent per name, resolved or failed, in the order the names
 * were given. The other checks that a user attribute query gives its listener a DirectoryInfo
 * whose MailAddress entry is the queried id. Each test makes its own RtcSession and disposes of it
 * at the end.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import static org.junit.Assert.assertEquals;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.contacts.search.DirectoryService;
import com.ibm.collaboration.realtime.contacts.search.Lookup;
import com.ibm.collaboration.realtime.contacts.search.LookupEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class BluePagesDirectoryFactoryTest {

	@BeforeClass
	public static void startDirectory() throws Exception {
		DirectoryTestSupport.start();
	}

	@Test
	public void userLookupResolvesNamesThroughTheDirectory() {
		RtcSession session = new RtcSession("directory test");
		DirectoryService service = new BluePagesDirectoryFactory().getDirectoryService(session);
		// Two separate factory instances return equal services for one session.
		assertEquals(service, new BluePagesDirectoryFactory().getDirectoryService(session));
		Lookup lookup = service.createUserLookup();
		final List<LookupEvent> events = new ArrayList<LookupEvent>();
		// Events are checked right after lookup returns, so the test relies on the listener being
		// called before lookup returns.
		lookup.addLookupListener(events::add);
		// a page's name (a community id) resolves to the community's person, and to no one else
		lookup.lookup(new String[] { "Carol Dev", "Nobody Here", "bob" });
		// Three names give three events, in input order: a display name resolved, an unknown name
		// failed, and a community id resolved to one person.
		assertEquals(3, events.size());
		assertEquals(LookupEvent.RESOLVED, events.get(0).getType());
		assertEquals(1, events.get(0).getContactInfos().length);
		assertEquals("cdev@corp.example", events.get(0).getContactInfos()[0].getId());
		assertEquals("Carol Dev", events.get(0).getContactInfos()[0].getDisplayName());
		assertEquals(LookupEvent.FAILED, events.get(1).getType());
		assertEquals("Nobody Here", events.get(1).getFailedNames()[0]);
		assertEquals(1, events.get(2).getContactInfos().length);
		assertEquals("bob", events.get(2).getContactInfos()[0].getId());
		assertEquals("Bob Jones", events.get(2).getContactInfos()[0].getDisplayName());
		session.dispose();
	}

	@Test
	public void userAttributesCarryTheMailAddressCallsAreMadeTo() {
		RtcSession session = new RtcSession("directory info test");
		DirectoryService service = new BluePagesDirectoryFactory().getDirectoryService(session);
		final List<DirectoryInfo> told = new ArrayList<DirectoryInfo>();
		service.addUserInfoLookupListener((userId, info) -> told.add(info));
		// as the people service loads a contact's directory info: TelephonyCoreUtil.createAddressUri reads "MailAddress"
		service.queryUserAttributes("alice", null);
		// As with lookup, the listener must have been called by the time queryUserAttributes
		// returns.
		assertEquals(1, told.size());
		assertEquals("alice", told.get(0).get("MailAddress"));
		session.dispose();
	}
}

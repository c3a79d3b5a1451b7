/*
 * Runs BluePagesLookup's static search and lookup calls against the test directory. It covers a
 * short search by name, empty results, the over-limit case, and a detailed lookup followed through
 * to a work location entry. searchLimit is a shared static field, so each test that lowers it
 * restores it in finally.
 */
package com.ibm.collaboration.realtime.directory.bluepages.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;
import com.ibm.collaboration.realtime.directory.bluepages.DirectoryTestSupport;
import com.ibm.collaboration.realtime.directory.bluepages.util.SearchAssist;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class BluePagesLookupTest {

	@BeforeClass
	public static void startDirectory() throws Exception {
		DirectoryTestSupport.start();
	}

	@Test
	public void searchByNameFindsThePersonWithItsAttributes() {
		// SHORT_ATTRIBUTES limits the attributes each hit carries. Each hit is a Hashtable of
		// attributes that BluePagesRecord wraps.
		Vector found = BluePagesLookup.doShortSearch(SearchAssist.getNameFilter("Carol Dev"),
				BluePagesPlugin.getDefault().SHORT_ATTRIBUTES);
		assertEquals(1, found.size());
		BluePagesRecord carol = new BluePagesRecord((Hashtable) found.get(0));
		assertEquals("cdev@corp.example", carol.getEmail());
		assertEquals("Carol Dev", carol.getName());
		assertEquals("uid=000003897,ou=people,o=corp.example", carol.getDN());
	}

	@Test
	public void emptyAndTooLargeResults() {
		// No match gives an empty Vector from the short search, but null from the detailed search
		// further down.
		assertEquals(0, BluePagesLookup.doShortSearch("(mail=nobody*)", null).size());
		int limit = BluePagesLookup.searchLimit;
		BluePagesLookup.searchLimit = 2;
		try {
			// With the limit at 2 and more persons than that in the directory, the short search
			// returns one String element instead of records. That is why the element's type is
			// what gets checked.
			Vector found = BluePagesLookup.doShortSearch("(objectClass=ibmPerson)", null);
			assertEquals(1, found.size());
			assertTrue(found.get(0) instanceof String);
		} finally {
			BluePagesLookup.searchLimit = limit;
		}
		assertEquals(null, BluePagesLookup.doDetailedSearch("(mail=nobody*)", true));
	}

	@Test
	public void reportsToChainOfATooLargeFilterIsNone() {
		int limit = BluePagesLookup.searchLimit;
		BluePagesLookup.searchLimit = 2;
		try {
			// The same over-limit filter gives a null chain rather than a partial one.
			assertEquals(null, BluePagesLookup.getReportsToChain("(objectClass=ibmPerson)", null));
		} finally {
			BluePagesLookup.searchLimit = limit;
		}
	}

	@Test
	public void workLocationGivesTheBusinessAddress() {
		Hashtable carol = BluePagesLookup.doDetailedLookup("uid=000003897,ou=people,o=corp.example", true);
		BluePagesRecord record = new BluePagesRecord(carol);
		// The worklocation attribute holds the DN of a location entry, and that DN is looked up in
		// turn. getBusinessAddress formats the location's fields as lines joined by newlines.
		Hashtable location = BluePagesLookup.doDetailedLookup((String) record.getAttribute("worklocation"), false);
		assertEquals("4205 Main Street\nDurham, NC 27709\nUSA", record.getBusinessAddress(location));
		// The manager comes back in "last, first" form.
		assertEquals("Lead, Bob", record.getManager());
	}
}

/*
 * Checks how CurrentSearchAction.getURL builds a search URL from a Notes URL, a search command, a
 * query and a flag.
 */
package com.ibm.workplace.noteswc.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.ibm.rcp.search.engines.data.SearchQuery;

public class CurrentSearchActionTest {
	@Test
	public void searchUrlOfAView() {
		// The URL is lowercased and its trailing slash dropped. The query is trimmed and
		// percent-encoded, so " a b+c " becomes a%20b%2Bc after the sbcontrol=1 parameter.
		assertEquals("notes://srv/db.nsf/view?SearchView&sbcontrol=1&query=a%20b%2Bc",
				CurrentSearchAction.getURL("Notes://Srv/DB.nsf/View/", "SearchView", new SearchQuery(" a b+c "), false));
	}

	@Test
	public void databaseSearchCutsTheUrlAfterTheDatabase() {
		// SearchDatabase cuts the URL after db.nsf and adds the OpenView parameters before the
		// query.
		assertEquals("notes://srv/db.nsf?OpenView&hidenavigator=1&standalone=1&sblock=1&query=x",
				CurrentSearchAction.getURL("notes://srv/db.nsf/view/doc", "SearchDatabase", new SearchQuery("x"), true));
		// An empty query gives the bare database URL.
		assertEquals("notes://srv/db.nsf", CurrentSearchAction.getURL("notes://srv/db.nsf", "SearchDatabase", new SearchQuery(""), true));
		// A URL with no database segment gives null.
		assertNull(CurrentSearchAction.getURL("notes://srv", "SearchDatabase", new SearchQuery("x"), true));
		assertEquals("notes://srv/db.nsf?OpenView&hidenavigator=1&standalone=1&sblock=1&query=x",
				CurrentSearchAction.getURL("srv/db.nsf/view/doc", "SearchDatabase", new SearchQuery("x"), true));
		// A blank URL gives null.
		assertNull(CurrentSearchAction.getURL(" ", "SearchView", new SearchQuery("x"), true));
	}
}

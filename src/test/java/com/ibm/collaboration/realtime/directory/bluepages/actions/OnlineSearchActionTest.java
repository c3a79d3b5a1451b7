/*
 * Checks OnlineSearchAction's manager-chain and colleague lookups against the directory that
 * DirectoryTestSupport starts once for the JVM. The results come back as raw Vectors of
 * BluepagesData, and names reduces them to display names so they can be compared as lists.
 */
package com.ibm.collaboration.realtime.directory.bluepages.actions;

import static org.junit.Assert.assertEquals;

import com.ibm.collaboration.realtime.directory.bluepages.BluepagesData;
import com.ibm.collaboration.realtime.directory.bluepages.DirectoryTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class OnlineSearchActionTest {

	@BeforeClass
	public static void startDirectory() throws Exception {
		DirectoryTestSupport.start();
	}

	/**
	 * Casts every element, so an element that is not a BluepagesData throws ClassCastException.
	 */
	private static List<String> names(Vector records) {
		List<String> names = new ArrayList<String>();
		for (Object r : records)
			names.add(((BluepagesData) r).getName());
		return names;
	}

	@Test
	public void reportsToChainRunsFromTheTopManagerDown() {
		// The chain runs from the topmost manager down to the person asked about. A person with no
		// manager gets a chain holding only themselves.
		assertEquals(List.of("Ann Boss", "Bob Lead", "Carol Dev"),
				names(new OnlineSearchAction().getReportsTo("cdev@corp.example")));
		assertEquals(List.of("Ann Boss"), names(new OnlineSearchAction().getReportsTo("aboss@corp.example")));
	}

	@Test
	public void reportsToChainOfAnUnknownAddressIsEmpty() {
		// An address with no entry gives an empty Vector, not null.
		assertEquals(0, new OnlineSearchAction().getReportsTo("nobody@corp.example").size());
	}

	@Test
	public void peopleOfAManagerAreFoundByItsUid() {
		// The team is sorted before the comparison, so only its members are checked, not the order
		// the search returned.
		List<String> team = names(new OnlineSearchAction().getCollegues("000002897", "897"));
		java.util.Collections.sort(team);
		assertEquals(List.of("Carol Dev", "Dan Dev"), team);
		// An unknown manager id gives an empty result rather than null.
		assertEquals(0, new OnlineSearchAction().getCollegues("999999897", "897").size());
	}
}

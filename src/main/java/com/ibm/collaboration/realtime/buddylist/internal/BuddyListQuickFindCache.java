/*
 * Searches the contact list's root groups for people whose display name or contact id contains the
 * search text, ignoring case, and returns one QuickFindResult per person with that Person as its
 * data.
 */
package com.ibm.collaboration.realtime.buddylist.internal;

import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.quickfind.QuickFindCache;
import com.ibm.collaboration.realtime.quickfind.QuickFindResult;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Quick find cache of the contact list: the people whose display name or contact id holds the text.
 */
public class BuddyListQuickFindCache implements QuickFindCache {

	public String getName() {
		return null;
	}

	public QuickFindResult[] search(String searchText) {
		// Both sides are lowercased in the default locale, so "AN" matches any name holding "an";
		// searchText must not be null.
		String s = searchText.toLowerCase(Locale.getDefault());
		// Keyed by contact id and kept in insertion order: a person in several groups is listed
		// once, in the order first met.
		Map<String, QuickFindResult> found = new LinkedHashMap<String, QuickFindResult>();
		for (Group g : BuddyListMgr.getInstance().getRootGroups()) {
			for (Person p : g.getPersons()) {
				// A person without a display name is both shown and searched by contact id.
				String name = p.getDisplayName() == null ? p.getContactId() : p.getDisplayName();
				if (!found.containsKey(p.getContactId()) && (name.toLowerCase(Locale.getDefault()).contains(s)
						|| p.getContactId().toLowerCase(Locale.getDefault()).contains(s))) {
					QuickFindResult r = new QuickFindResult(name);
					r.setData(p);
					r.setSearchString(searchText);
					found.put(p.getContactId(), r);
				}
			}
		}
		return found.values().toArray(new QuickFindResult[found.size()]);
	}
}

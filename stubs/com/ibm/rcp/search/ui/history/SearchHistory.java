// Stand-in for the platform's search center (com.ibm.rcp.search): engines, queries, history and the search bar.
package com.ibm.rcp.search.ui.history;

import java.util.LinkedList;

/**
 * The most recent searches, newest first.
 */
public class SearchHistory {
	private static final SearchHistory INSTANCE = new SearchHistory();
	private final LinkedList<SearchHistoryEntry> entries = new LinkedList<SearchHistoryEntry>();

	public static SearchHistory getInstance() {
		return INSTANCE;
	}

	public synchronized void add(SearchHistoryEntry entry) {
		entries.addFirst(entry);
	}

	public synchronized void removeEntry(SearchHistoryEntry entry) {
		entries.remove(entry);
	}

	/** @return the newest entries, at most max of them */
	public synchronized SearchHistoryEntry[] getList(int max) {
		return entries.subList(0, Math.min(max, entries.size())).toArray(new SearchHistoryEntry[0]);
	}
}

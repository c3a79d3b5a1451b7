// Stand-in for the platform's search center (com.ibm.rcp.search): engines, queries, history and the search bar.
package com.ibm.rcp.search.ui.history;

import org.eclipse.jface.action.IAction;

import com.ibm.rcp.search.engines.data.SearchQuery;

/**
 * A past search: the query, the scope action that ran it and where it was run.
 */
public class SearchHistoryEntry {
	private final SearchQuery query;
	private final String id;
	private final IAction action;
	private final String container;

	public SearchHistoryEntry(SearchQuery query, String id, IAction action, String container) {
		this.query = query;
		this.id = id;
		this.action = action;
		this.container = container;
	}

	public SearchQuery getQuery() { return query; }
	public String getText() { return query.getText(); }
	public String getId() { return id; }
	public IAction getAction() { return action; }
	public String getContainer() { return container; }
}

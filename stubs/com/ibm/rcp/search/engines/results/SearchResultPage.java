// Stand-in for the platform's search center (com.ibm.rcp.search): engines, queries, history and the search bar.
package com.ibm.rcp.search.engines.results;

import java.util.List;

/**
 * One page of results of a search.
 */
public class SearchResultPage {
	private final List<Object> results;

	public SearchResultPage(List<Object> results) {
		this.results = results;
	}

	public List<Object> getResults() { return results; }
}

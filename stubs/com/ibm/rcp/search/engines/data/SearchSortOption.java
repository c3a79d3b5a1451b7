// Stand-in for the platform's search center (com.ibm.rcp.search): engines, queries, history and the search bar.
package com.ibm.rcp.search.engines.data;

/**
 * An order a search engine can sort its results in.
 */
public class SearchSortOption {
	private final String name;

	public SearchSortOption(String name) {
		this.name = name;
	}

	public String getName() { return name; }
}

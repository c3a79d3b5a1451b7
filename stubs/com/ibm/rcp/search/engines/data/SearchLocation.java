// Stand-in for the platform's search center (com.ibm.rcp.search): engines, queries, history and the search bar.
package com.ibm.rcp.search.engines.data;

/**
 * A place a search engine can search in.
 */
public class SearchLocation {
	private final String name;

	public SearchLocation(String name) {
		this.name = name;
	}

	public String getName() { return name; }
}

// Stand-in for the platform's search center (com.ibm.rcp.search): engines, queries, history and the search bar.
package com.ibm.rcp.search.engines.data;

import java.util.HashMap;
import java.util.Map;

/**
 * A search: its text, an optional id of who issued it, and named properties.
 */
public class SearchQuery {
	private final String text;
	private String queryID;
	private final Map<String, String> properties = new HashMap<String, String>();

	public SearchQuery(String text) {
		this.text = text;
	}

	public SearchQuery(String text, String queryID) {
		this.text = text;
		this.queryID = queryID;
	}

	public String getText() { return text; }
	public String getQueryID() { return queryID; }
	public String getProperty(String key) { return properties.get(key); }
	public void setProperty(String key, String value) { properties.put(key, value); }
}

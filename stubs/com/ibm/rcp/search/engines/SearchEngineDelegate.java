// Stand-in for the platform's search center (com.ibm.rcp.search): engines, queries, history and the search bar.
package com.ibm.rcp.search.engines;

import com.ibm.rcp.search.engines.data.SearchLocation;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.engines.data.SearchSortOption;
import com.ibm.rcp.search.engines.results.SearchResultPage;

/**
 * A search engine contributed to the search center; data is the engine's configuration string.
 */
public interface SearchEngineDelegate {
	SearchResultPage search(SearchQuery query);

	void setData(String data);

	SearchLocation[] getLocations();

	SearchSortOption[] getSortOptions();
}

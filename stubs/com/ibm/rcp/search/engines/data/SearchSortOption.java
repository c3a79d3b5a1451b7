// Stand-in for com.ibm.rcp.search.engines.data.SearchSortOption of the host platform (written from its callers in this tree).
package com.ibm.rcp.search.engines.data;

public class SearchSortOption {
}

// Stand-in for com.ibm.rcp.search.engines.results.SearchResultPage of the host platform (written from its callers in this tree).
package com.ibm.rcp.search.engines.results;

public class SearchResultPage {
}

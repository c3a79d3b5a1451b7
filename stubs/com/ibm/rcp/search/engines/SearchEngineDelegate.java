// Stand-in for com.ibm.rcp.search.engines.SearchEngineDelegate of the host platform (written from its callers in this tree).
package com.ibm.rcp.search.engines;

public interface SearchEngineDelegate {
}

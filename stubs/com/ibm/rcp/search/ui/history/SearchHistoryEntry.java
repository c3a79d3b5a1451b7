// Stand-in for com.ibm.rcp.search.ui.history.SearchHistoryEntry of the host platform (written from its callers in this tree).
package com.ibm.rcp.search.ui.history;

public class SearchHistoryEntry {
}

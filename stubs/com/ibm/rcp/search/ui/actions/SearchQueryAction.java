// Stand-in for com.ibm.rcp.search.ui.actions.SearchQueryAction of the host platform (written from its callers in this tree).
package com.ibm.rcp.search.ui.actions;

public class SearchQueryAction {
}

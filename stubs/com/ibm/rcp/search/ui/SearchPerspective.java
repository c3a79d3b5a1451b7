// Stand-in for com.ibm.rcp.search.ui.SearchPerspective of the host platform (written from its callers in this tree).
package com.ibm.rcp.search.ui;

public class SearchPerspective {
}

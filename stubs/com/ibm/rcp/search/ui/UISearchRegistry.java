// Stand-in for com.ibm.rcp.search.ui.UISearchRegistry of the host platform (written from its callers in this tree).
package com.ibm.rcp.search.ui;

public class UISearchRegistry {
}

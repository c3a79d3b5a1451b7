// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui.internal.views;

/**
 * Which rows of a view a request asks for.
 */
public enum ViewIPCRequestType {
	SELECTED_ENTRIES, ACTIONABLE_ENTRIES
}

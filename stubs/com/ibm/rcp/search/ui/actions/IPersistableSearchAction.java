// Stand-in for the platform's search center (com.ibm.rcp.search): engines, queries, history and the search bar.
package com.ibm.rcp.search.ui.actions;

import org.eclipse.ui.IPersistableElement;

/**
 * A search scope kept across sessions.
 */
public interface IPersistableSearchAction extends IPersistableElement {
}

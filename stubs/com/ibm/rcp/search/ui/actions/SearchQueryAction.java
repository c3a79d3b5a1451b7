// Stand-in for the platform's search center (com.ibm.rcp.search): engines, queries, history and the search bar.
package com.ibm.rcp.search.ui.actions;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import com.ibm.rcp.search.engines.data.SearchQuery;

/**
 * A search scope the user can pick; running it searches the query typed in the search bar.
 */
public abstract class SearchQueryAction extends Action implements IAdaptable {
	private SearchQuery query;

	public SearchQueryAction(String id, String text, ImageDescriptor image) {
		super(text, image);
		setId(id);
	}

	public abstract void search(SearchQuery query);

	public void setQuery(SearchQuery query) {
		this.query = query;
	}

	public Object getAdapter(Class adapter) {
		return adapter.isInstance(this) ? this : null;
	}

	public void run() {
		if (query != null)
			search(query);
	}
}

// Stand-in for the platform's search center (com.ibm.rcp.search): engines, queries, history and the search bar.
package com.ibm.rcp.search.ui.controls;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;

import com.ibm.rcp.search.engines.data.SearchQuery;

/**
 * A search bar an application puts in its view; the search center listens for its queries.
 */
public abstract class ApplicationSearchControl extends Composite {
	private final List<Consumer<SearchQuery>> listeners = new CopyOnWriteArrayList<Consumer<SearchQuery>>();
	private String title;

	public ApplicationSearchControl(Composite parent, int style) {
		super(parent, style);
	}

	public abstract void createPartControl(Composite parent);

	public abstract void search(SearchQuery query);

	public abstract ImageDescriptor getIcon();

	/** The query the bar shows, if it keeps one. */
	public abstract SearchQuery getQuery();

	public abstract void setQuery(SearchQuery query);

	public String getTitle() { return title; }

	public void setTitle(String title) { this.title = title; }

	public void addSearchListener(Consumer<SearchQuery> l) {
		listeners.add(l);
	}

	/** Tells the listeners of a query the user typed. */
	protected void notifyListeners(SearchQuery query) {
		for (Consumer<SearchQuery> l : listeners)
			l.accept(query);
	}
}

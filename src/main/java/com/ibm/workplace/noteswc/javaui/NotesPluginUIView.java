/*
 * Adapts a NotesView to the NotesUIViewAdapter base so the Notes Java UI layer can reach it.
 * Listener registration, the selection provider, closing, busy state, columns and URLs are
 * delegated to the wrapped view and its context. Selection changes become ViewEntryChangeEvents.
 * Their entry collection is rebuilt only when the selected count differs from the one recorded at
 * the last event (lastSelectionCount), otherwise the actionable entries are reused. The preview
 * pane is always reported hidden, and showPreviewPane does nothing.
 */
package com.ibm.workplace.noteswc.javaui;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.notes.java.api.data.NotesViewData;
import com.ibm.notes.java.ui.adapters.NotesUIViewAdapter;
import com.ibm.notes.java.ui.events.ViewEntryChangeEvent;
import com.ibm.notes.java.ui.internal.views.ViewEntryCollectionData;
import com.ibm.notes.java.ui.internal.views.ViewIPCRequestType;
import com.ibm.notes.java.ui.views.NotesUIViewColumn;
import com.ibm.notes.java.ui.views.NotesUIViewEntryCollection;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.javaui.views.NotesPluginViewEntryCollection;
import com.ibm.workplace.noteswc.views.NotesView;

import java.util.LinkedList;
import java.util.List;

import lotus.domino.NotesException;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Listener;

public class NotesPluginUIView extends NotesUIViewAdapter
{
	private NotesView view;
	private int lastSelectionCount;

	public NotesPluginUIView(NotesView view)
	{
		super(view);
		this.view = view;
		// The view field must already be set here, because adding the listener goes through
		// getSelectionProvider, which reads it.
		addDeferredSelectionListener(selectionListener);
		addCloseListener(closeListener);
	}

	protected void addFolderChangeListener(Listener listener)
	{
		view.addChangeListener(listener);
	}

	protected Object getCommand()
	{
		return view.getNativeParent();
	}

	public void close()
	{
		view.closeSelf();
	}

	public ISelectionProvider getSelectionProvider()
	{
		return view.getNotesUIViewEntrySelectionProvider();
	}

	/**
	 * Returns the url of a document summary.
	 * @param object object to return the url for
	 * @return url of the document, or null for categories and other objects
	 */
	protected String getDocumentUrl(Object object)
	{
		if (object instanceof DocumentSummary)
		{
			DocumentSummary doc = (DocumentSummary) object;
			if (doc.isCategory())
				return null;
			String url = doc.getUrl();
			if (url != null && url.length() > 0)
				return url;
		}

		return null;
	}

	/**
	 * A search URL for the view location takes priority over the context's own URL; null when the
	 * view has no context.
	 */
	public String getUrl()
	{
		NotesViewContext context = view.getContext();
		if (context == null)
			return null;

		String searchUrl = context.getSearchUrl(NotesViewContext.LOCATION_VIEW);
		if (searchUrl != null)
			return searchUrl;

		return context.getUrl();
	}


	protected void removeFolderChangeListener(Listener listener)
	{
		view.removeChangeListener(listener);
	}

	/**
	 * Never returns null; an empty list stands in when the context has no columns.
	 */
	public List<NotesUIViewColumn> getColumns(){
		List<NotesUIViewColumn> columns = view.getContext().getColumns();
		if (columns == null) columns = new LinkedList<NotesUIViewColumn>();
		return columns;
	}

	public boolean isPreviewPaneVisible()
	{
		return false;
	}

	public void showPreviewPane(boolean visible)
	{
	}

	/**
	 * Only SELECTED_ENTRIES and ACTIONABLE_ENTRIES requests produce data; every other type returns
	 * null. The data is built from the selection plus the view's first actionable entry and
	 * actionable count.
	 */
	protected ViewEntryCollectionData createCollectionData(IStructuredSelection selection, ViewIPCRequestType type)
	{
		ViewEntryCollectionData data = null;
		if(type == ViewIPCRequestType.SELECTED_ENTRIES || type == ViewIPCRequestType.ACTIONABLE_ENTRIES){
			data = new ViewEntryCollectionData(selection, view.getFirstActionableEntry(),view.getActionableEntriesCount(),type,true,this);
		}
		if (data != null) data.setHwnd(view.getNativeParent());
		return data;
	}

	/**
	 * Builds a new entry collection when the selection count changed,
	 * otherwise reuses the actionable entries.
	 */
	protected ViewEntryChangeEvent createChangeEvent(ISelection selection,ViewIPCRequestType type)
	{
		if (selection instanceof IStructuredSelection)
		{
			NotesUIViewEntryCollection collection;
			IStructuredSelection selectedEntries = (IStructuredSelection)selection;
			// && binds tighter than ||, so a rebuild happens when the selected count changed, or
			// when nothing is selected and exactly one entry is actionable. Example: last count 2,
			// current 2 reuses the actionable entries; last 0, current 0 with one actionable entry
			// rebuilds.
			if (lastSelectionCount != view.getSelectedEntriesCount() ||
					view.getSelectedEntriesCount() == 0 && view.getActionableEntriesCount() == 1)
			{
				ViewEntryCollectionData data = createCollectionData(selectedEntries, type);
				data.setHwnd(view.getNativeParent());
				collection = createNotesUIViewEntryCollection(data);
			}
			else
				collection = getActionableEntries();
			// Recorded after every structured selection so the next event compares against this
			// one.
			lastSelectionCount = view.getSelectedEntriesCount();

			return new ViewEntryChangeEvent(collection);
		}
		// Selections that are not structured produce no event.
		return null;
	}

	public void setBusyState(boolean busy)
	{
		view.showBusy(busy);
	}

	/**
	 * Overlays the context's aliases and view name onto the base data when each is non-null. A
	 * NotesException is printed and the data is returned with whatever was already set.
	 */
	public NotesViewData getViewData() {
		NotesViewData data = super.getViewData();
		try {
			if (data != null) {
				NotesViewContext context = view.getContext();
				if (context != null) {
					List<String> aliases = context.getAlias();
					if (aliases != null)
						data.setAliases(aliases);
					String viewName = context.getViewName();
					if (viewName != null)
						data.setName(viewName);
				}

			}
		} catch (NotesException e) {
			e.printStackTrace();
		}
		return data;
	}

	protected void addDeferredSelectionListener(ISelectionChangedListener listener)
	{
		getSelectionProvider().addSelectionChangedListener(listener);
	}

	protected void removeDeferredSelectionListener(ISelectionChangedListener listener)
	{
		getSelectionProvider().removeSelectionChangedListener(listener);
	}

	protected NotesUIViewEntryCollection createNotesUIViewEntryCollection(
			ViewEntryCollectionData data)
	{
		// The collection is given the view's context along with the entry data.
		return new NotesPluginViewEntryCollection(data,view.getContext());
	}
}

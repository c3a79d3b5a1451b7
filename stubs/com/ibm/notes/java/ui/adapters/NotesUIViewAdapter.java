// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui.adapters;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import com.ibm.notes.java.api.data.NotesViewData;
import com.ibm.notes.java.ui.events.ViewEntryChangeEvent;
import com.ibm.notes.java.ui.internal.views.ViewEntryCollectionData;
import com.ibm.notes.java.ui.internal.views.ViewIPCRequestType;
import com.ibm.notes.java.ui.views.NotesUIView;
import com.ibm.notes.java.ui.views.NotesUIViewColumn;
import com.ibm.notes.java.ui.views.NotesUIViewEntryCollection;

import lotus.domino.NotesException;

/**
 * The Java API view over a view window of the client: its selection, rows, columns and close.
 * Listeners added with addSelectionListener hear a ViewEntryChangeEvent per selection change,
 * those added with addCloseListener hear the close.
 */
public abstract class NotesUIViewAdapter implements NotesUIView {
	private final Object view;
	private final List<Listener> selectionListeners = new CopyOnWriteArrayList<Listener>();
	private final List<Listener> closeListeners = new CopyOnWriteArrayList<Listener>();

	protected ISelectionChangedListener selectionListener = e -> {
		ViewEntryChangeEvent ev = createChangeEvent(e.getSelection(), ViewIPCRequestType.SELECTED_ENTRIES);
		if (ev != null)
			for (Listener l : selectionListeners)
				l.handleEvent(ev);
	};

	protected Listener closeListener = e -> {
		for (Listener l : closeListeners)
			l.handleEvent(e);
	};

	protected NotesUIViewAdapter(Object view) {
		this.view = view;
	}

	public Object getView() {
		return view;
	}

	public void addSelectionListener(Listener l) {
		selectionListeners.add(l);
	}

	public void addCloseListener(Listener l) {
		closeListeners.add(l);
	}

	/** Tells the close listeners that the view closed. */
	public void fireClosed() {
		closeListener.handleEvent(new Event());
	}

	public NotesUIViewEntryCollection getActionableEntries() {
		ISelection s = getSelectionProvider().getSelection();
		IStructuredSelection sel = s instanceof IStructuredSelection ? (IStructuredSelection) s : StructuredSelection.EMPTY;
		ViewEntryCollectionData data = createCollectionData(sel, ViewIPCRequestType.ACTIONABLE_ENTRIES);
		return data == null ? null : createNotesUIViewEntryCollection(data);
	}

	/** @return the data of the view's URL, or null when it has none */
	public NotesViewData getViewData() {
		try {
			return new NotesViewData(getUrl());
		} catch (NotesException e) {
			return null;
		}
	}

	public abstract String getUrl();

	public abstract void close();

	public abstract ISelectionProvider getSelectionProvider();

	public abstract List<NotesUIViewColumn> getColumns();

	public abstract boolean isPreviewPaneVisible();

	public abstract void showPreviewPane(boolean visible);

	public abstract void setBusyState(boolean busy);

	protected abstract void addFolderChangeListener(Listener listener);

	protected abstract void removeFolderChangeListener(Listener listener);

	protected abstract Object getCommand();

	protected abstract String getDocumentUrl(Object object);

	protected abstract ViewEntryCollectionData createCollectionData(IStructuredSelection selection, ViewIPCRequestType type);

	protected abstract ViewEntryChangeEvent createChangeEvent(ISelection selection, ViewIPCRequestType type);

	protected abstract void addDeferredSelectionListener(ISelectionChangedListener listener);

	protected abstract void removeDeferredSelectionListener(ISelectionChangedListener listener);

	protected abstract NotesUIViewEntryCollection createNotesUIViewEntryCollection(ViewEntryCollectionData data);
}

package com.ibm.workplace.noteswc.selection;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPartSite;

public class NotesSelectionProvider implements ISelectionProvider {

	private List _listeners = new Vector();
	private ISelection _curr = null;
	private IWorkbenchPartSite _partSite;

	public NotesSelectionProvider() {
	}
	
	
	/**
	 * Construct the CLUI selection provider.
	 * @param site - CLUI view part site
	 */
	public NotesSelectionProvider(IWorkbenchPartSite site) {
		super();
		_partSite = site;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		// Duplicates are skipped so a listener registered twice is still notified once per change.
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
	 */
	@Override
	public ISelection getSelection() {
		// For an editor site with no selection yet, return an empty
		// selection so that selection consumers such as the Properties
		// view "think" there is a selection.
		
		if (_partSite instanceof IEditorSite)
			if ( _curr == null) {
				// The empty selection is cached in _curr, so later calls return the same object
				// until setSelection replaces it.
				_curr = new StructuredSelection();
			}

		// Outside an editor site this can be null until setSelection is first called.
		return _curr;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		if (_listeners.contains(listener)) {
			_listeners.remove(listener);
		}

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void setSelection(ISelection selection) {
		// Stored before notifying so listeners calling getSelection see the new value.
		_curr = selection;
		
		SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
		
		// Iterating over a snapshot lets a listener add or remove listeners during notification
		// without disturbing this loop.
		Object[] os = _listeners.toArray();
		for (int i=0; i<os.length; i++) {
			((ISelectionChangedListener)os[i]).selectionChanged(event);
		}
	}

}

/*
 * Wraps a category entry so that it carries its own view data, built from a view URL. Column
 * values come from the wrapped entry, and getAdapter resolves the entry, its view data or the
 * view's database data.
 */
package com.ibm.workplace.noteswc.javaui.views;

import com.ibm.notes.java.api.data.NotesDatabaseData;
import com.ibm.notes.java.api.data.NotesViewData;
import com.ibm.notes.java.ui.views.NotesUICategoryEntry;
import com.ibm.notes.java.ui.views.NotesUIViewEntry;

import java.util.List;

import lotus.domino.NotesException;

public class NotesUICategorySummary implements NotesUICategoryEntry {

	private NotesUICategoryEntry entry;
	private NotesViewData viewData;

	public NotesUICategorySummary(NotesUICategoryEntry entry, String viewUrl) throws NotesException {
		this.entry = entry;
		// Building the view data from the URL can throw NotesException, which is passed on to the
		// caller.
		viewData = new NotesViewData(viewUrl);
	}

	@Override
	public String getColumnValueString(int column) {
		return entry.getColumnValueString(column);
	}

	@Override
	public List getColumnValues() {
		return entry.getColumnValues();
	}

	@Override
	public NotesViewData getViewData() {
		return viewData;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		// Requests for the entry interface return this wrapper, not the wrapped entry.
		if (adapter.equals(NotesUIViewEntry.class)) {
			return this;
		}
		else if (adapter.equals(NotesViewData.class)) {
			return getViewData();
		}
		else if (adapter.equals(NotesDatabaseData.class)) {
			NotesViewData viewData = getViewData();
			if (viewData != null) {
				// Database data comes from the view data created in the constructor.
				return viewData.getDatabaseData();
			}
		}
		
		// Any other adapter class gives null.
		return null;
	}
}

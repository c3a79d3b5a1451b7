// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui.internal.views;

import com.ibm.notes.java.api.data.NotesDocumentData;
import com.ibm.notes.java.api.data.NotesViewData;
import com.ibm.notes.java.ui.views.NotesUIViewEntry;

/**
 * A row of a view as the client sends it: the document's URL.
 */
public class ViewEntry implements NotesUIViewEntry {
	private final String url;
	private final NotesViewData viewData;

	public ViewEntry(String url) {
		this.url = url;
		NotesViewData data = null;
		try {
			data = new NotesDocumentData(url).getViewData();
		} catch (lotus.domino.NotesException e) {
			// a row without a URL belongs to no view
		}
		this.viewData = data;
	}

	public String getUrl() {
		return url;
	}

	public NotesViewData getViewData() {
		return viewData;
	}
}

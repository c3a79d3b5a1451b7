// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui.internal.views;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import com.ibm.notes.java.ui.views.NotesUIViewEntry;
import com.ibm.notes.java.ui.views.NotesUIViewEntryCollection;

/**
 * Rows of a view: those of the selection, read from the client's reply when given.
 */
public abstract class NotesUIViewEntryCollectionImpl implements NotesUIViewEntryCollection {
	private final ViewEntryCollectionData data;

	public NotesUIViewEntryCollectionImpl(ViewEntryCollectionData data) {
		this.data = data;
	}

	public ViewEntryCollectionData getData() {
		return data;
	}

	protected abstract ViewReaderWrapper createViewReaderWrapper(InputStream in) throws ClassNotFoundException;

	/** @return the rows the reply lists */
	public Set<NotesUIViewEntry> read(byte[] reply) throws ClassNotFoundException {
		return createViewReaderWrapper(new ByteArrayInputStream(reply)).getDocumentSummaries();
	}

	/** @return the selected rows */
	public Set<NotesUIViewEntry> getEntries() {
		Set<NotesUIViewEntry> set = new LinkedHashSet<NotesUIViewEntry>();
		if (data != null && data.getSelection() != null)
			for (Object o : data.getSelection().toList())
				if (o instanceof NotesUIViewEntry)
					set.add((NotesUIViewEntry) o);
		return set;
	}
}

// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.api.data;

import lotus.domino.NotesException;

/**
 * A document given by its URL (its view's URL followed by the document id).
 */
public class NotesDocumentData {
	private final String url;

	public NotesDocumentData(String url) throws NotesException {
		if (url == null)
			throw new NotesException("no document URL");
		this.url = url;
	}

	public String getUrl() { return url; }

	/** @return the view of the URL (the URL without its last part), or null */
	public NotesViewData getViewData() {
		String u = url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url;
		int slash = u.lastIndexOf('/');
		try {
			return slash <= u.indexOf("//") + 1 ? null : new NotesViewData(u.substring(0, slash));
		} catch (NotesException e) {
			return null;
		}
	}
}

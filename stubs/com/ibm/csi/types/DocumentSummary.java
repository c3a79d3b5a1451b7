// Stand-in for the content services API (com.ibm.csi): document summaries other plug-ins share.
package com.ibm.csi.types;

import com.ibm.csi.keys.IDocumentKey;

/**
 * The summary of a document: its key and URL, and whether it is a category rather than a document.
 */
public abstract class DocumentSummary {
	private IDocumentKey documentKey;
	private boolean category;

	public IDocumentKey getDocumentKey() {
		return documentKey;
	}

	public void setDocumentKey(IDocumentKey key) {
		documentKey = key;
	}

	public abstract String getUrl();

	public boolean isCategory() {
		return category;
	}

	public void setCategory(boolean category) {
		this.category = category;
	}
}

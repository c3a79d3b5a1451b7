// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui.events;

import org.eclipse.swt.widgets.Event;

/**
 * The move from one field of an open document to another.
 */
public class DocumentFieldChangeEvent extends Event {
	private final Object oldField;
	private final Object newField;

	public DocumentFieldChangeEvent(Object oldField, Object newField) {
		this.oldField = oldField;
		this.newField = newField;
	}

	public Object getOldField() { return oldField; }
	public Object getNewField() { return newField; }
}

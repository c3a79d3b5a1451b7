// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui.events;

import org.eclipse.swt.widgets.Event;

/**
 * The change of the selected rows of a view.
 */
public class ViewEntryChangeEvent extends Event {
	public ViewEntryChangeEvent(Object collection) {
		data = collection;
	}
}

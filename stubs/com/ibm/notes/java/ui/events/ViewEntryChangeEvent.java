// Stand-in for com.ibm.notes.java.ui.events.ViewEntryChangeEvent of the host platform (written from its callers in this tree).
package com.ibm.notes.java.ui.events;

public class ViewEntryChangeEvent {
}

// Stand-in for com.ibm.notes.java.ui.listeners.DocumentFieldListener of the host platform (written from its callers in this tree).
package com.ibm.notes.java.ui.listeners;

public interface DocumentFieldListener {
}

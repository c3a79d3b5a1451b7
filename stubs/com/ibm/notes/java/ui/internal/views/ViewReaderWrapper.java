// Stand-in for com.ibm.notes.java.ui.internal.views.ViewReaderWrapper of the host platform (written from its callers in this tree).
package com.ibm.notes.java.ui.internal.views;

public class ViewReaderWrapper {
}

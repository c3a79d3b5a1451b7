// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui.internal.views;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;

import com.ibm.notes.java.ui.views.NotesUIViewEntry;

/**
 * What a collection of view rows is made from: the selection, the first actionable row and their
 * count, the kind of rows, and the view's window, name and aliases.
 */
public class ViewEntryCollectionData {
	private final IStructuredSelection selection;
	private final NotesUIViewEntry first;
	private final int count;
	private final ViewIPCRequestType type;
	private final Object source;
	private int hwnd;
	private String name;
	private List<String> aliases;

	public ViewEntryCollectionData(IStructuredSelection selection, NotesUIViewEntry first, int count, ViewIPCRequestType type, boolean deferred, Object source) {
		this.selection = selection;
		this.first = first;
		this.count = count;
		this.type = type;
		this.source = source;
	}

	public IStructuredSelection getSelection() { return selection; }
	public NotesUIViewEntry getFirstEntry() { return first; }
	public int getCount() { return count; }
	public ViewIPCRequestType getType() { return type; }
	public Object getSource() { return source; }
	public int getHwnd() { return hwnd; }
	public void setHwnd(int hwnd) { this.hwnd = hwnd; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public List<String> getAliases() { return aliases; }
	public void setAliases(List<String> aliases) { this.aliases = aliases; }
}

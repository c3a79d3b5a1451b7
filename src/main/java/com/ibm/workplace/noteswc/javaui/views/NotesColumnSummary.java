/*
 * A mutable bean filled through its setters and read through the NotesUIViewColumn getters; fields
 * never set read as 0, null or false.
 */
package com.ibm.workplace.noteswc.javaui.views;

import com.ibm.notes.java.ui.views.NotesUIViewColumn;

/**
 * A column of a native view as the view's context describes it.
 */
public class NotesColumnSummary implements NotesUIViewColumn {
	private int index;
	private String name;
	private boolean hidden;
	private boolean response;
	private boolean category;

	public int getIndex() { return index; }
	public void setIndex(int index) { this.index = index; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public boolean isHidden() { return hidden; }
	public void setHidden(boolean hidden) { this.hidden = hidden; }
	public boolean isResponse() { return response; }
	public void setResponse(boolean response) { this.response = response; }
	public boolean isCategory() { return category; }
	public void setCategory(boolean category) { this.category = category; }
}

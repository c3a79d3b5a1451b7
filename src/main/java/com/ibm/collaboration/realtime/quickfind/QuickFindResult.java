/*
 * A search result with display text, an optional data object and the search text behind it; its
 * two actions do nothing unless overridden.
 */
package com.ibm.collaboration.realtime.quickfind;

import com.ibm.collaboration.realtime.quickfind.ui.QuickFindWidget;

import org.eclipse.swt.graphics.Point;

/**
 * A result of a quick find search: its text and what it stands for (a person, a group, ...).
 */
public class QuickFindResult {

	private final String text;
	/**
	 * Null until setData; QuickFindDropItem shows a status image only when this is a Person.
	 */
	private Object data;
	private String searchString;

	public QuickFindResult(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/** The text searched for that gave this result. */
	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	/** Runs when the result is chosen. */
	public void performDefaultAction() {
	}

	/** Runs when the result is right-clicked in the widget, at the point. */
	public void performRightClickAction(QuickFindWidget widget, Point p) {
	}

	/**
	 * Lets the result show as its text wherever it is turned into a string.
	 */
	public String toString() {
		return text;
	}
}

/*
 * Creates a view entry collection whose reader wrapper is a NotesPluginViewReaderWrapper holding
 * the same view context.
 */
package com.ibm.workplace.noteswc.javaui.views;

import com.ibm.notes.java.ui.internal.views.NotesUIViewEntryCollectionImpl;
import com.ibm.notes.java.ui.internal.views.ViewEntryCollectionData;
import com.ibm.notes.java.ui.internal.views.ViewReaderWrapper;
import com.ibm.workplace.noteswc.NotesViewContext;

import java.io.InputStream;

public class NotesPluginViewEntryCollection extends NotesUIViewEntryCollectionImpl {
	/**
	 * Passed on to each reader wrapper so that it can fill in view names, aliases and URLs.
	 */
	private NotesViewContext context;

	public NotesPluginViewEntryCollection(ViewEntryCollectionData vecData, NotesViewContext context) {
		super(vecData);
		this.context = context;
	}

	@Override
	protected ViewReaderWrapper createViewReaderWrapper(InputStream inputStream)
	throws ClassNotFoundException
	{
		// Called by the base collection to parse its input stream.
		return new NotesPluginViewReaderWrapper(inputStream, context);
	}
	
	
	
}

/*
 * Turns the entry list produced by the base reader into an ordered set of view entries. Each entry
 * with view data gets a missing name or missing aliases filled in from the NotesViewContext. A
 * category entry with no view data is wrapped in a NotesUICategorySummary whose view data is built
 * from the context's view search URL, or from its plain URL if there is no search URL.
 */
package com.ibm.workplace.noteswc.javaui.views;

import com.ibm.notes.java.api.data.NotesViewData;
import com.ibm.notes.java.ui.internal.views.ViewReaderWrapper;
import com.ibm.notes.java.ui.views.NotesUICategoryEntry;
import com.ibm.notes.java.ui.views.NotesUIViewEntry;
import com.ibm.workplace.noteswc.NotesViewContext;

import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lotus.domino.NotesException;

public class NotesPluginViewReaderWrapper extends ViewReaderWrapper {
	
	private NotesViewContext context;

	public NotesPluginViewReaderWrapper(InputStream inputStream, NotesViewContext context)
	throws ClassNotFoundException
	{
		super(inputStream);
		
		this.context = context;
	}

	@Override
	protected Set<NotesUIViewEntry> listToSet(List list) {
		// LinkedHashSet keeps the list order and drops entries that are equal to one already
		// added.
		Set<NotesUIViewEntry> set = new LinkedHashSet<NotesUIViewEntry>();
		
        for (Object obj : list) {
        	// Elements that are not view entries are left out of the result.
        	if (obj instanceof NotesUIViewEntry) {
        		NotesUIViewEntry entry = (NotesUIViewEntry)obj;

        		NotesViewData notesViewData = entry.getViewData();
				try {
	        		if (notesViewData != null) {
						if (notesViewData.getName() == null) {
							notesViewData.setName(context.getName());
						}

						// Aliases are replaced only when they are null or empty, so existing
						// aliases are kept.
						if (notesViewData.getAliases() == null || notesViewData.getAliases().size() == 0) {
							notesViewData.setAliases(context.getAlias());
						}
	        		}
					else if (entry instanceof NotesUICategoryEntry) {
						// category entries without view data get a summary wrapper pointing at the view
						String searchUrl = context.getSearchUrl(NotesViewContext.LOCATION_VIEW);
						// Falls back to the plain view URL when there is no search URL for the
						// view location.
						if (searchUrl == null) {
							searchUrl = context.getUrl();
						}
						// If neither URL exists, the category entry is added as it is, with no
						// view data.
						if (searchUrl != null) {
							entry = new NotesUICategorySummary((NotesUICategoryEntry) entry, searchUrl);
							entry.getViewData().setAliases(context.getAlias());
							entry.getViewData().setName(context.getName());
						}
					}
				} 
				catch (NotesException e) {
					// If a NotesException is thrown, the entry is still added below, possibly only
					// partly filled in.
					e.printStackTrace();
				}
        		set.add(entry);
        	}
        }

		return set;
	}
	
}

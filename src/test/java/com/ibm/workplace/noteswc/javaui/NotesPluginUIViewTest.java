/*
 * Checks that a listener added to a NotesPluginUIView's folder-change listeners and then removed
 * gets no event when the wrapped view part later changes its Notes URL.
 */
package com.ibm.workplace.noteswc.javaui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.junit.Test;

import com.ibm.workplace.noteswc.selection.NotesSelectionProvider;
import com.ibm.workplace.noteswc.views.NotesViewPart;

public class NotesPluginUIViewTest {
	@Test
	public void aRemovedFolderChangeListenerHearsNoLaterChange() {
		// the provider its part control would make, which needs a page
		final ISelectionProvider provider = new NotesSelectionProvider();
		// Overrides the provider getter so the part hands out the provider made above.
		NotesViewPart view = new NotesViewPart() {
			public ISelectionProvider getNotesUIViewEntrySelectionProvider() {
				return provider;
			}
		};
		NotesPluginUIView uiView = new NotesPluginUIView(view);
		final List<Event> heard = new ArrayList<Event>();
		// Records each event it receives, so the size checked below shows whether it was ever
		// called.
		Listener listener = heard::add;
		uiView.addFolderChangeListener(listener);
		uiView.removeFolderChangeListener(listener);
		view.changeNotesURL("notes:///8525/inbox");
		assertEquals(0, heard.size());
	}
}

/*
 * Adapter factory that, for a NotesUIDocument request, treats the adaptable as a view part with
 * preview and returns the document of its Notes control. It returns null when no such control
 * exists or when another type is asked for.
 */
package com.ibm.workplace.noteswc.javaui;

import com.ibm.notes.java.ui.documents.NotesUIDocument;
import com.ibm.notes.java.ui.views.NotesUIView;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.noteswc.swt.AbstractNotesControl;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.swt.widgets.Control;

public class NotesUIDocAdapterFactory implements IAdapterFactory
{
	public Object getAdapter(Object adaptable, Class adapterType)
	{
		if (adapterType.equals(NotesUIDocument.class))
		{
			AbstractViewPartWithPreview part = (AbstractViewPartWithPreview)adaptable;
			AbstractNotesControl control = getControl(part);
			if(control == null)
				return null;
			return control.getDocument();
		}
		return null;
	}

	public Class[] getAdapterList()
	{
		return new Class[] { NotesUIView.class };
	}
	/**
	 * Scans the part's controls from last to first, so the last AbstractNotesControl among them
	 * wins; null when there are no controls or none match.
	 */
	public AbstractNotesControl getControl(AbstractViewPartWithPreview part){
		Control[] children = part.getControls();
		if (children == null) {
			return null;
		}
		// search from the last control backwards
		for (int i = children.length-1 ; i >= 0; i--) {
			if ( children[i] instanceof AbstractNotesControl ) {
				return (AbstractNotesControl)children[i];
			}
		}
		return null;
	}
}

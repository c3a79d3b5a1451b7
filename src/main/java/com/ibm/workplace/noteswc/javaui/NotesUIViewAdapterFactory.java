/*
 * Adapter factory that forwards each request to the adaptable's own getAdapter and returns null
 * for objects that are not IAdaptable.
 */
package com.ibm.workplace.noteswc.javaui;

import com.ibm.notes.java.ui.views.NotesUIView;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterFactory;

public class NotesUIViewAdapterFactory implements IAdapterFactory
{
	
	public Object getAdapter(Object adaptable, Class adapterType)
	{
		if (adaptable instanceof IAdaptable)
		{
			return ((IAdaptable)adaptable).getAdapter(adapterType);
		}
		return null;
	}

	public Class[] getAdapterList()
	{
		return new Class[] { NotesUIView.class };
	}
}

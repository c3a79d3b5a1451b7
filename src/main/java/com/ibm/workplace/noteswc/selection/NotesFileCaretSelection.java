/*
 * File selection usable as a caret target: insert forwards the handle and text to
 * NotesCaretSelection.insertText, and the property map gains caret.insert set to true.
 */
package com.ibm.workplace.noteswc.selection;

import com.ibm.workplace.noteswc.selection.api.INotesCaretSelection;

import java.util.Map;

public class NotesFileCaretSelection extends NotesFileSelection implements
		INotesCaretSelection
{

	public boolean insert(String left)
	{		
		return NotesCaretSelection.insertText(getHandle(), left);
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.noteswc.selection.NotesFileSelection#addPropertiesToMap(java.util.Map)
	 */
	protected void addPropertiesToMap(Map propertyMap)
	{		
		super.addPropertiesToMap(propertyMap);
		propertyMap.put("caret.insert", "true");		
	}
}

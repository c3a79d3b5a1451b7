/*
 * A text selection over Notes email browser content. getText returns text stored through setText,
 * or else the current selection of the browser in the NotesSashControl for this selection's window
 * handle. The property map is marked with "notesdoc.browser" set to "true".
 */
package com.ibm.workplace.noteswc.browser;

import com.ibm.workplace.noteswc.selection.NotesFieldSelection;
import com.ibm.workplace.noteswc.selection.api.INotesTextSelection;
import com.ibm.workplace.noteswc.swt.AbstractNotesControl;
import com.ibm.workplace.noteswc.swt.NotesSashControl;
import com.ibm.workplace.noteswc.views.NotesView;

import java.util.Map;

/**
 * Class to support Notes Text Selection that handle raw email browser content.
 */
public class NotesEmailBrowserText extends NotesFieldSelection implements INotesTextSelection {

	private String text;
	
	public void setText(String sNewValue) {
		this.text = sNewValue;

	}
	
	public String getText() {
		if (text != null) {
			return text;
		}
		// Gives null when the handle is 0, when the control is not a NotesSashControl, or when it
		// has no browser.
		return getBrowserText();
	}

	//	get the selected text in browser (if any)
	private String getBrowserText() {
		int winHandle = getHandle();
		if(winHandle == 0)
			return null;

		AbstractNotesControl anc = NotesView.getNotesControl(winHandle);
		if(anc instanceof NotesSashControl) {
			NotesSashControl msc = (NotesSashControl)anc;

			EmailBrowser mb = msc.getBrowser();
			if(mb != null)
				return mb.getSelectedText();
		}
		return null;
	}
	

	protected void addPropertiesToMap(final Map map) {
		super.addPropertiesToMap(map);
		
		map.put("notesdoc.browser", "true");
		
	}
}

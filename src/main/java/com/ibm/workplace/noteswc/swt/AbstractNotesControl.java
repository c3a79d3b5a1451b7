/*
 * Abstract SWT composite base for a control backed by a native handle, declaring the title, URL,
 * activation, resize, save and close operations that subclasses must supply. It holds one current
 * document summary plus a set of registered summaries, both set and read through public accessors.
 */
package com.ibm.workplace.noteswc.swt;

import com.ibm.workplace.noteswc.selection.NotesOpenDocumentSummary;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;

public abstract class AbstractNotesControl extends Composite {
	public static final short	NOTES_CONTROL_INIT		=	0x0080;//8th bit
	public static final String	NOTESCONTROL_FOCUS_TAG	=	"isFocusOnControl"; //$NON-NLS-1$
	public static final String	NOTESCONTROL_MIMEMAIL_TAG	=	"isMimeMail"; //$NON-NLS-1$
	
	public AbstractNotesControl(Composite parent, int style) {
		super(parent, style);
	}

	public abstract void setHandleNative(int handle);
	public abstract int	getHandleNative();
	
	public abstract String getTitle();	
	public abstract void setTitle(String title);

	public abstract void activate();
	public abstract void activate(int flags);
	public abstract void deactivate();	

	public abstract String getUrl();		
	public abstract void setUrl(String url);	
	
	public abstract int closeControl();
	public abstract void resizeNative();
	
	/**
	 * Default returns 1 without doing anything; subclasses may override.
	 */
	public int	moveControl() {
		return 1;
	}

	public abstract boolean isDisposing();
	public abstract int getReturnCode();
	public abstract void setReturnCode(int retcode);
	
	public abstract int saveControl();
	// hook for subclasses; does nothing by default
	public void setupNewWindow(int winHandle) {
	}	
	
	
	/**
	 * Stays null until setDocument is called, and setDocument accepts null.
	 */
	private NotesOpenDocumentSummary currentDoc = null;
	public void setDocument(NotesOpenDocumentSummary currentDoc) {
		this.currentDoc = currentDoc;
	}
	public NotesOpenDocumentSummary getDocument() {
		return currentDoc;
	}
	
	//container: NotesOpenDocumentSummary
	//we initialize this upfront
	private Set documents = new HashSet();
	/**
	 * Backed by a HashSet, so registering an equal summary twice keeps one entry.
	 */
	public void registerDocument(NotesOpenDocumentSummary document) {
		 documents.add(document);
	}
	public void unregisterDocument(NotesOpenDocumentSummary document) {
		documents.remove(document);
	}
	/**
	 * Returns the live set itself, so callers' changes alter this control's registrations.
	 */
	public Set getDocuments() {
		return documents;
	}
	
	
}

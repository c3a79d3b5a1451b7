/*
 * File attachment that can also act as a caret selection. insert passes the document handle, the
 * given text and the attachment's object to NotesCaretSelection.insertText, while title, URL and
 * the attachment list come from the owning open document.
 */
package com.ibm.workplace.noteswc.selection;

import com.ibm.workplace.noteswc.selection.api.INotesAttachment;
import com.ibm.workplace.noteswc.selection.api.INotesCaretSelection;

public class NotesFileCaretAttachment extends NotesFileAttachment implements
		INotesCaretSelection
{

	public boolean insert(String left)
	{
		String object = getObject();
		// Returns false without calling insertText when object is null or empty or no document is
		// set.
		if (object == null)
			return false;
		if (object.length() == 0)
			return false;
		NotesOpenDocumentSummary docSummary = getOpenDocument();
		if (docSummary == null)
			return false;
		return NotesCaretSelection.insertText(docSummary.getHandle(), left, object);
	}

	public boolean isEmpty()
	{
		return false;  // all file attachments are NOT empty
	}

	public boolean testAttribute(Object target,
			String attribute, String value)
	{
		boolean result; 
		result = super.testAttribute(target, attribute, value);
		if (result)
			return true;
		NotesOpenDocumentSummary doc = getOpenDocument();
		if (doc == null)
			return false;
		return doc.testAttribute(doc, attribute, value);				
	}

	public String getTitle()
	{
		NotesOpenDocumentSummary doc = getOpenDocument();
		if (doc == null)
			return null;
		return doc.getTitle();
	}

	public String getUrl()
	{
		NotesOpenDocumentSummary doc = getOpenDocument();
		if (doc == null)
			return null;
		return doc.getUrl();
	}

	public INotesAttachment[] getAllAttachments()
	{
		// Without a document, the list holds only this attachment.
		NotesOpenDocumentSummary doc = getOpenDocument();
		if (doc == null)
		{
			INotesAttachment[] result = new INotesAttachment[] {this};
			return result;
		}
		return doc.getAllAttachments();
	}

}

package com.ibm.workplace.noteswc.selection.api;

/**
 * A selection of file attachments in a native document.
 */
public interface INotesAttachmentSelection {
	/** @return the number of attachments selected */
	int size();
}

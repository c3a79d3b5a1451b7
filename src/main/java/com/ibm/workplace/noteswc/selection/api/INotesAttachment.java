package com.ibm.workplace.noteswc.selection.api;

/**
 * A file attached to a native document, as other plug-ins see it.
 */
public interface INotesAttachment {
}

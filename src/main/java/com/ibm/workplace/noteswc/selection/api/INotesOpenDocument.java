package com.ibm.workplace.noteswc.selection.api;

/**
 * A document open in a native window.
 */
public interface INotesOpenDocument {
}

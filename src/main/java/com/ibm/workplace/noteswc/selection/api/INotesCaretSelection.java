package com.ibm.workplace.noteswc.selection.api;

/**
 * The caret position in a field of a native document.
 */
public interface INotesCaretSelection {
}

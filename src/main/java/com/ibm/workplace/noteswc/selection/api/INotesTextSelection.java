package com.ibm.workplace.noteswc.selection.api;

/**
 * Selected text in a native document.
 */
public interface INotesTextSelection {
}

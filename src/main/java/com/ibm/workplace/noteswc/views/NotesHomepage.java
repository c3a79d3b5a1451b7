package com.ibm.workplace.noteswc.views;

/**
 * The home tab: the native client's home page shown in a view of its own (view id
 * com.ibm.workplace.noteswc.views.NotesHomepage, the one view of the home perspective).
 */
public class NotesHomepage extends NotesViewPart {
}

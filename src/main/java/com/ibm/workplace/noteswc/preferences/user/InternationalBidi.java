package com.ibm.workplace.noteswc.preferences.user;

import com.ibm.workplace.noteswc.preferences.NotesPreferencePage;

/**
 * The bidirectional text settings of the native client's regional preferences, shown in its own
 * dialog pane; contributed at the first login on platforms with bidirectional text.
 */
public class InternationalBidi extends NotesPreferencePage {
}

package com.ibm.workplace.noteswc.macosx;

import com.ibm.workplace.noteswc.linux.NotesBootstrapGTK;

/**
 * The start-up of the native client on macOS: the bridge library and its window calls are the same
 * as on GTK, loaded from the client's installation folder (system property notes.path).
 */
public class NotesBootstrapMac extends NotesBootstrapGTK {
}

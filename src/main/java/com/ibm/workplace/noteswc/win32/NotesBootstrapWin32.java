package com.ibm.workplace.noteswc.win32;

import com.ibm.workplace.noteswc.linux.NotesBootstrapGTK;

/**
 * The start-up of the native client on Windows: the bridge library and its window calls are the same
 * as on GTK, loaded from the client's installation folder (system property notes.path).
 */
public class NotesBootstrapWin32 extends NotesBootstrapGTK {
}

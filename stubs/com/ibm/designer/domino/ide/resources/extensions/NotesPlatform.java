// Stand-in for the page designer's design project (application, design elements): NotesPlatform, with only the members the components plug-in calls.
package com.ibm.designer.domino.ide.resources.extensions;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;

public class NotesPlatform {
	private static final NotesPlatform INSTANCE = new NotesPlatform();

	public static NotesPlatform getInstance() {return INSTANCE;}

	/** Opens a database through a session of the document-server API (whose stand-in opens none). */
	public Database getDatabase(String server, String dbName) throws NotesException {
		return NotesFactory.createSession().getDatabase(server, dbName);
	}

	/** Runs the document-server calls; the stand-in has no server thread, so they run here. */
	public void syncExec(Runnable runnable) {runnable.run();}
}

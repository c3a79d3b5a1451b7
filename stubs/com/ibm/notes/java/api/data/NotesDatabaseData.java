// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.api.data;

import lotus.domino.NotesException;

/**
 * Where a database is: server, file path and replica id.
 */
public class NotesDatabaseData {
	private final String server, filePath, replicaId, title;

	public NotesDatabaseData(String server, String filePath, String replicaId, String title) throws NotesException {
		if (filePath == null && replicaId == null)
			throw new NotesException("no file path nor replica id");
		this.server = server;
		this.filePath = filePath;
		this.replicaId = replicaId;
		this.title = title;
	}

	public String getServer() { return server; }
	public String getFilePath() { return filePath; }
	public String getReplicaId() { return replicaId; }
	public String getTitle() { return title; }
}

// Stand-in for the native document database API (lotus.domino), read from the stand-in client's notes.ini.
package lotus.domino;

/**
 * A database of the client.
 */
public class Database {
	private final String server;
	private final String file;
	private final String replicaId;

	Database(String server, String file, String replicaId) {
		this.server = server;
		this.file = file;
		this.replicaId = replicaId;
	}

	public String getServer() { return server; }
	public String getFilePath() { return file; }
	public String getReplicaID() throws NotesException { return replicaId; }
}

// Stand-in for the native document database API (lotus.domino), read from the stand-in client's notes.ini.
package lotus.domino;

import java.util.Properties;

/**
 * A session of the local client: its environment settings and its databases. A database's replica
 * id is the setting "ReplicaID_" followed by the database's file name.
 */
public class Session {
	private Properties env;

	Session(Properties env) {
		this.env = env;
	}

	private Properties env() throws NotesException {
		if (env == null)
			throw new NotesException("session recycled");
		return env;
	}

	/** @param system whether the name is a system variable (given as is) or a user one (prefixed by "$") */
	public String getEnvironmentString(String name, boolean system) throws NotesException {
		return env().getProperty(system ? name : "$" + name, "");
	}

	/** @return the database, or null when the client knows no such database */
	public Database getDatabase(String server, String file) throws NotesException {
		String id = env().getProperty("ReplicaID_" + file);
		return id == null ? null : new Database(server, file, id);
	}

	public void recycle() throws NotesException {
		env();
		env = null;
	}
}

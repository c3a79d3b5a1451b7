// Stand-in for the native document database API (lotus.domino), read from the stand-in client's notes.ini.
package lotus.domino;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Opens sessions of the local client. Its settings are the file named by the system property
 * notes.ini (lines key=value); without it no client is installed.
 */
public class NotesFactory {
	public static Session createSession() throws NotesException {
		if (!NotesThread.isInitialized())
			throw new NotesException("thread not initialized");
		String ini = System.getProperty("notes.ini");
		if (ini == null || !new File(ini).isFile())
			throw new NotesException("no local client");
		Properties env = new Properties();
		try (FileInputStream in = new FileInputStream(ini)) {
			env.load(in);
		} catch (IOException e) {
			throw new NotesException(e.getMessage());
		}
		return new Session(env);
	}
}

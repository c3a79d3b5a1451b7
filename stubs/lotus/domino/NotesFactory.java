// Stand-in for the document server's Java API: opens sessions with a server. The server program cannot be
// had here, so no session is ever opened.
package lotus.domino;

/**
 * Both overloads always throw here, whereas the real factory returns a Session.
 */
public class NotesFactory {

    /** Opens a session with the local client, which cannot be had here either. */
    public static Session createSession() throws NotesException {
        throw new NotesException("No local client is available");
    }

    public static Session createSession(String server, String user, String password) throws NotesException {
        throw new NotesException("No document server is available: " + server);
    }
}

// Stand-in for the native document database API (lotus.domino), read from the stand-in client's notes.ini.
package lotus.domino;

/**
 * A failed call of the document database API.
 */
public class NotesException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotesException(String message) {
		super(message);
	}
}

// Stand-in for the document server's Java API: the error of a call to the server.
package lotus.domino;

/**
 * The real class also carries a numeric error id, which this stub lacks.
 */
public class NotesException extends Exception {

    private static final long serialVersionUID = 1L;

    public NotesException(String message) {
        super(message);
    }
}

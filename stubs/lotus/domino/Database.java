// Stand-in for the document server's Java API: a Database object handed out by a session.
package lotus.domino;

import java.util.Vector;

public interface Database extends Base {

    String getReplicaID() throws NotesException;

    boolean isOpen() throws NotesException;

    boolean open() throws NotesException;

    /** The database's views and folders, as View objects. */
    Vector getViews() throws NotesException;
}

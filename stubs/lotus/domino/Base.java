// Stand-in for the document server's Java API: the base of its objects, which hold server resources.
package lotus.domino;

import java.util.Vector;

public interface Base {

    void recycle() throws NotesException;

    void recycle(Vector objects) throws NotesException;
}

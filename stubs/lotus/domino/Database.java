// Stand-in for the document server's Java API: a Database object handed out by a session.
package lotus.domino;

public interface Database extends Base {

    String getReplicaID() throws NotesException;
}

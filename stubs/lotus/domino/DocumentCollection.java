// Stand-in for the document server's Java API: a DocumentCollection object handed out by a session.
package lotus.domino;

public interface DocumentCollection extends Base {
}

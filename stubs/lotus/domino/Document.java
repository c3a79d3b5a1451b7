// Stand-in for the document server's Java API: a Document object handed out by a session.
package lotus.domino;

public interface Document extends Base {
}

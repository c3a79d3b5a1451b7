// Stand-in for the document server's Java API: a Directory object handed out by a session.
package lotus.domino;

public interface Directory extends Base {
}

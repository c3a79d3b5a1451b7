// Stand-in for the document server's Java API: a Stream object handed out by a session.
package lotus.domino;

public interface Stream extends Base {
}

// Stand-in for the document server's Java API: a Name object handed out by a session.
package lotus.domino;

public interface Name extends Base {
}

// Stand-in for the document server's Java API: a DateTime object handed out by a session.
package lotus.domino;

public interface DateTime extends Base {
}

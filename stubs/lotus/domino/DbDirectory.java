// Stand-in for the document server's Java API: a DbDirectory object handed out by a session.
package lotus.domino;

public interface DbDirectory extends Base {
}

// Stand-in for the document server's Java API: a International object handed out by a session.
package lotus.domino;

public interface International extends Base {
}

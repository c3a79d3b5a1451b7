// Stand-in for the document server's Java API: a Newsletter object handed out by a session.
package lotus.domino;

public interface Newsletter extends Base {
}

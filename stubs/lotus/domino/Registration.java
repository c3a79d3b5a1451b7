// Stand-in for the document server's Java API: a Registration object handed out by a session.
package lotus.domino;

public interface Registration extends Base {
}

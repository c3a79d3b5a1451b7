// Stand-in for the document server's Java API: a ColorObject object handed out by a session.
package lotus.domino;

public interface ColorObject extends Base {
}

// Stand-in for the document server's Java API: a Log object handed out by a session.
package lotus.domino;

public interface Log extends Base {
}

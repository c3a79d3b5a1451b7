// Stand-in for the document server's Java API: a AdministrationProcess object handed out by a session.
package lotus.domino;

public interface AdministrationProcess extends Base {
}

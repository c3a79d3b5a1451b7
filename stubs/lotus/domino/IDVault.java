// Stand-in for the document server's Java API: a IDVault object handed out by a session.
package lotus.domino;

public interface IDVault extends Base {
}

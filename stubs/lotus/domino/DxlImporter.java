// Stand-in for the document server's Java API: a DxlImporter object handed out by a session.
package lotus.domino;

public interface DxlImporter extends Base {
}

// Stand-in for the document server's Java API: a DxlExporter object handed out by a session.
package lotus.domino;

public interface DxlExporter extends Base {
}

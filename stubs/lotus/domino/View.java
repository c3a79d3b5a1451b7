// Stand-in for the document-server API: View, with only the members the components plug-in calls.
package lotus.domino;

import java.util.Vector;

public interface View extends Base {
	boolean isFolder() throws NotesException;
	Vector getAliases() throws NotesException;
	String getName() throws NotesException;
	int getColumnCount() throws NotesException;
	/** The column at a 1-based position. */
	ViewColumn getColumn(int position) throws NotesException;
}

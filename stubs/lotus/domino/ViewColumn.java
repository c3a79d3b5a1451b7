// Stand-in for the document-server API: ViewColumn, with only the members the components plug-in calls.
package lotus.domino;

public interface ViewColumn extends Base {
	String getTitle() throws NotesException;
	String getItemName() throws NotesException;
	boolean isResortAscending() throws NotesException;
	boolean isResortDescending() throws NotesException;
}

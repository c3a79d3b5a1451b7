// Stand-in for the document-server API: ViewColumn, with only the members the components plug-in calls.
package lotus.domino;

public interface ViewColumn {
	java.lang.String getTitle();
	java.lang.String getItemName();
	java.lang.Object isResortAscending();
	java.lang.Object isResortDescending();
}

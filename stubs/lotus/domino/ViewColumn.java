// Stand-in for a class of the host page designer: only the members this plug-in calls.
package lotus.domino;

public interface ViewColumn {
	java.lang.String getTitle();
	java.lang.String getItemName();
	java.lang.Object isResortAscending();
	java.lang.Object isResortDescending();
}

// Stand-in for a class of the host page designer: only the members this plug-in calls.
package lotus.domino;

public interface ViewColumn {
	java.lang.Object getTitle();
	java.lang.Object getItemName();
	java.lang.Object isResortAscending();
	java.lang.Object isResortDescending();
}

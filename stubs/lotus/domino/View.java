// Stand-in for a class of the host page designer: only the members this plug-in calls.
package lotus.domino;

public interface View {
	java.lang.Object isFolder();
	java.lang.Object getAliases();
	java.lang.String getName();
	java.lang.Object getColumnCount();
	int getColumn(int a0);
	java.lang.Object recycle();
}

// Stand-in for the document-server API: View, with only the members the components plug-in calls.
package lotus.domino;

public interface View {
	java.lang.Object isFolder();
	java.lang.Object getAliases();
	java.lang.String getName();
	java.lang.Object getColumnCount();
	int getColumn(int a0);
	java.lang.Object recycle();
}

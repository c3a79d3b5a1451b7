// Stand-in for the page designer's document-server lookups (no server here): DominoUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.dominoutils;

public class DominoUtil {
	/** The names and titles of a view's columns; no document server is reachable from the stand-in. */
	public static String[][] getViewColumns(String server, String database, String view) throws DominoImportException {
		throw new DominoImportException();
	}
	/** The views of a database; no document server is reachable from the stand-in. */
	public static java.util.List getDatabaseViews(String server, String database, String connection, String user, String password) throws DominoImportException {
		throw new DominoImportException();
	}
	public static org.eclipse.xsd.XSDElementDeclaration getXsdColumn(java.lang.String a0, java.lang.String a1, java.lang.String[] a2) {return null;}
	public static java.lang.Object getServerList(java.lang.String a0) {return null;}
	public static java.lang.Object getDatabaseList(java.lang.String a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {return null;}
	public static java.lang.String[][] getViewColumns(java.lang.String a0, java.lang.String a1, java.lang.String a2, boolean a3) {return null;}
	public static java.lang.Object isViewCategorized(java.lang.String a0, java.lang.String a1, java.lang.String a2) {return null;}
	public static java.lang.Object getServerAndDbNameFromString(java.lang.String a0) {return null;}
	public static java.lang.Object getViewColAddStatus(lotus.domino.ViewColumn a0) {return null;}
	/** No server is reachable here, so no column is known to be categorized. */
	public static boolean isColumnCategorized(String server, String database, String view, String column) throws DominoImportException {return false;}
}

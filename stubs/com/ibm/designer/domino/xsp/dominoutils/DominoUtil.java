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
	/** The document servers known; the stand-in reaches none. */
	public static java.util.List<String> getServerList(String a0) throws DominoImportException {return new java.util.ArrayList<String>();}
	/** The databases of a server; the stand-in reaches none. */
	public static java.util.List getDatabaseList(String a0, Object a1, Object a2, Object a3, Object a4) throws DominoImportException {return new java.util.ArrayList();}
	/** The names and titles of a view's columns (the flag as the view panel gives it); no document server is reachable from the stand-in. */
	public static String[][] getViewColumns(String server, String database, String view, boolean flag) throws DominoImportException {
		throw new DominoImportException();
	}
	/** Whether a view is categorized; no document server is reachable from the stand-in. */
	public static boolean isViewCategorized(String server, String database, String view) throws DominoImportException {
		throw new DominoImportException();
	}
	/** Splits a "server!!database" name into its server and database; a name without a server stays one part. */
	public static String[] getServerAndDbNameFromString(String name) {return name.split("!!", -1);}
	/** Whether a view column can be added to a view panel: one that shows an item's value. */
	public static boolean getViewColAddStatus(lotus.domino.ViewColumn column) throws lotus.domino.NotesException {
		return column.getItemName() != null && column.getItemName().length() > 0;
	}
	/** No server is reachable here, so no column is known to be categorized. */
	public static boolean isColumnCategorized(String server, String database, String view, String column) throws DominoImportException {return false;}
}

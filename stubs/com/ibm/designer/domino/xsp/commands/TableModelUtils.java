// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.commands;

public class TableModelUtils {
	public static java.lang.Object getNumColumnsFromColumn(org.w3c.dom.Node a0) {return null;}
	public static int getRowSpan(org.w3c.dom.Element a0) {return 0;}
	public static int getColSpan(org.w3c.dom.Element a0) {return 0;}
	public static java.lang.Object getNumRowsFromRow(org.w3c.dom.Node a0) {return null;}
	public static boolean isCell(org.w3c.dom.Node a0) {return false;}
	public static java.lang.Object isTable(org.w3c.dom.Node a0) {return null;}
	public static boolean isRow(org.w3c.dom.Node a0) {return false;}
	public static int getColIndex(org.w3c.dom.Node a0, org.w3c.dom.Node a1) {return 0;}
	public static int getColSpan(org.w3c.dom.Node a0) {return 0;}
	public static int getRowSpan(org.w3c.dom.Node a0) {return 0;}
	public static org.w3c.dom.NodeList getRowsFromTable(org.w3c.dom.Node a0) {return null;}
	public static org.w3c.dom.DocumentFragment getXMLClipboard(org.w3c.dom.Document a0) {return null;}
	public static java.lang.Object getClipboardCells(org.w3c.dom.DocumentFragment a0) {return null;}
	public static org.w3c.dom.Node createRow(org.w3c.dom.Document a0, java.lang.String a1) {return null;}
	public static org.w3c.dom.Node createCell(org.w3c.dom.Document a0, java.lang.String a1) {return null;}
	public static org.w3c.dom.Node getNextRow(org.w3c.dom.Node a0) {return null;}
	public static int getColIndex(org.w3c.dom.Node a0) {return 0;}
	public static org.w3c.dom.Node getCellAtIndex(int a0, org.w3c.dom.NodeList a1) {return null;}
	public static org.w3c.dom.Node getCellAtIndex(int a0, org.w3c.dom.Node a1, org.w3c.dom.Node a2) {return null;}
	public static boolean isTableCells(java.lang.Object a0) {return false;}
	public static org.w3c.dom.Element createTable(org.w3c.dom.Document a0, java.lang.Object a1) {return null;}
	public static int getRowIndex(org.w3c.dom.Node a0, java.lang.Object a1) {return 0;}
}

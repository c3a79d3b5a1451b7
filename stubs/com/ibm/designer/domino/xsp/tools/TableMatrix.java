// Stand-in for the page designer's page tools: TableMatrix, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.tools;

public class TableMatrix {
	public TableMatrix() {}
	public TableMatrix(java.lang.Object a0) {}
	public int getIndex(org.eclipse.gef.EditPart a0) {return 0;}
	public int getColumn(int a0) {return 0;}
	public static int getColSpan(org.eclipse.gef.EditPart a0) {return 0;}
	public int getRow(int a0) {return 0;}
	public static int getRowSpan(org.eclipse.gef.EditPart a0) {return 0;}
	public static java.lang.Object getTable(java.lang.Object a0) {return null;}
	public org.eclipse.gef.EditPart getCell(int a0, int a1) {return null;}
}

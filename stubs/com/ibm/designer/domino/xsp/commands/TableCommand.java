// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.commands;

public class TableCommand extends com.ibm.designer.domino.xsp.commands.DefaultCommand {
	public TableCommand() {}
	public TableCommand(java.lang.String a0, org.w3c.dom.Node a1, org.eclipse.gef.EditPart a2) {}
	public org.w3c.dom.Node getNextRow(org.w3c.dom.Node a0) {return null;}
	public int getNumColumns() {return 0;}
	public org.w3c.dom.Node getTableNode() {return null;}
	public org.w3c.dom.NodeList getRows() {return null;}
	public org.w3c.dom.NodeList getCells(org.w3c.dom.Node a0) {return null;}
	public org.w3c.dom.Node createRow(int a0) {return null;}
	public java.lang.Object getNextCell(org.w3c.dom.Node a0) {return null;}
	public boolean isTableEmpty() {return false;}
	public org.w3c.dom.Node getLastRow() {return null;}
	public java.lang.Object reProportionColumns() {return null;}
	public java.lang.Object addColumn(int a0) {return null;}
	public org.w3c.dom.Node getFirstCell(org.w3c.dom.Node a0) {return null;}
	public java.lang.Object isRowEmpty(org.w3c.dom.Node a0) {return null;}
	public java.lang.Object getFirstRow() {return null;}
	public java.lang.Object appendColumns(int a0) {return null;}
	public org.w3c.dom.Node createCell() {return null;}
	public org.w3c.dom.Element getDocument() {return null;}
	protected void executeCommand() {}
}

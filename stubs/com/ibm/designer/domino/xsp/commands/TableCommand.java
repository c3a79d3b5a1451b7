// Stand-in for the page designer's table edit command: row and cell navigation over an xp:table element (tr and td children).
package com.ibm.designer.domino.xsp.commands;

import com.ibm.commons.xml.xpath.NodeListImpl;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TableCommand extends DefaultCommand {
	private Node tableNode;

	public TableCommand() {}
	public TableCommand(String label, Node tableNode, EditPart part) {
		super(label);
		this.tableNode = tableNode;
	}

	public Node getTableNode() { return tableNode; }
	protected Node getUndoScope() { return tableNode; }
	public Element getDocument() { return tableNode.getOwnerDocument().getDocumentElement(); }

	public NodeList getRows() { return TableModelUtils.getRowsFromTable(tableNode); }
	public NodeList getCells(Node row) {
		NodeListImpl l = new NodeListImpl();
		for (Node n = row.getFirstChild(); n != null; n = n.getNextSibling()) if (TableModelUtils.isCell(n)) l.add(n);
		return l;
	}
	public Node getFirstRow() { NodeList r = getRows(); return r.getLength() > 0 ? r.item(0) : null; }
	public Node getLastRow() { NodeList r = getRows(); return r.getLength() > 0 ? r.item(r.getLength() - 1) : null; }
	public Node getNextRow(Node n) { return TableModelUtils.getNextRow(n); }
	public Node getFirstCell(Node row) { NodeList c = row == null ? null : getCells(row); return c != null && c.getLength() > 0 ? c.item(0) : null; }
	public Node getNextCell(Node cell) {
		for (Node n = cell.getNextSibling(); n != null; n = n.getNextSibling()) if (TableModelUtils.isCell(n)) return n;
		return null;
	}
	public boolean isTableEmpty() { return getRows().getLength() == 0; }
	public boolean isRowEmpty(Node row) { return getCells(row).getLength() == 0; }

	/** Columns of the table: the widest row, counting column spans. */
	public int getNumColumns() {
		int max = 0;
		NodeList rows = getRows();
		for (int i = 0; i < rows.getLength(); i++) {
			int n = 0;
			NodeList cells = getCells(rows.item(i));
			for (int j = 0; j < cells.getLength(); j++) n += TableModelUtils.getColSpan(cells.item(j));
			max = Math.max(max, n);
		}
		return max;
	}
	public Node createRow(int cells) {
		Node row = TableModelUtils.createRow(tableNode.getOwnerDocument(), tableNode.getPrefix());
		for (int i = 0; i < cells; i++) row.appendChild(createCell());
		return row;
	}
	public Node createCell() { return TableModelUtils.createCell(tableNode.getOwnerDocument(), tableNode.getPrefix()); }
	public void addColumn(int index) {
		NodeList rows = getRows();
		for (int i = 0; i < rows.getLength(); i++) {
			Node before = TableModelUtils.getCellAtIndex(index, rows.item(i).getChildNodes());
			rows.item(i).insertBefore(createCell(), before);
		}
	}
	public void appendColumns(int count) {
		for (int c = 0; c < count; c++) addColumn(Integer.MAX_VALUE);
	}
	/** Drops the widths set on cells, so the columns share the table again. */
	public void reProportionColumns() {
		NodeList rows = getRows();
		for (int i = 0; i < rows.getLength(); i++) {
			NodeList cells = getCells(rows.item(i));
			for (int j = 0; j < cells.getLength(); j++) ((Element) cells.item(j)).removeAttribute("width");
		}
	}
	protected void executeCommand() {}
}

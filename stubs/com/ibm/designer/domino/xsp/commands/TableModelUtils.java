// Stand-in for the page designer's table model helpers: rows (tr), cells (td), spans and indexes of an xp:table.
package com.ibm.designer.domino.xsp.commands;

import com.ibm.commons.xml.xpath.NodeListImpl;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TableModelUtils {
	private static boolean is(Node n, String name) {
		return n instanceof Element && name.equals(n.getLocalName()) && FormModelUtil.getNamespaceUri().equals(n.getNamespaceURI());
	}
	public static boolean isTable(Node n) { return is(n, "table"); }
	public static boolean isRow(Node n) { return is(n, "tr"); }
	public static boolean isCell(Node n) { return is(n, "td"); }
	public static boolean isTableCells(Object o) {
		if (!(o instanceof NodeList) || ((NodeList) o).getLength() == 0) return false;
		NodeList l = (NodeList) o;
		for (int i = 0; i < l.getLength(); i++) if (!isCell(l.item(i))) return false;
		return true;
	}

	private static int span(Node n, String attr) {
		if (!(n instanceof Element)) return 1;
		try {
			int v = Integer.parseInt(((Element) n).getAttribute(attr).trim());
			return v > 0 ? v : 1;
		} catch (NumberFormatException e) {
			return 1;
		}
	}
	public static int getRowSpan(Element n) { return span(n, "rowspan"); }
	public static int getRowSpan(Node n) { return span(n, "rowspan"); }
	public static int getColSpan(Element n) { return span(n, "colspan"); }
	public static int getColSpan(Node n) { return span(n, "colspan"); }

	public static NodeList getRowsFromTable(Node table) {
		NodeListImpl l = new NodeListImpl();
		for (Node n = table.getFirstChild(); n != null; n = n.getNextSibling()) if (isRow(n)) l.add(n);
		return l;
	}
	public static Node getNextRow(Node n) {
		for (Node s = n == null ? null : n.getNextSibling(); s != null; s = s.getNextSibling()) if (isRow(s)) return s;
		return null;
	}
	/** Index of the row among the table's rows; the row count when the row is null or elsewhere. */
	public static int getRowIndex(Node row, Object table) {
		NodeList rows = getRowsFromTable((Node) table);
		for (int i = 0; i < rows.getLength(); i++) if (rows.item(i) == row) return i;
		return rows.getLength();
	}
	/** Index of the cell among its row's cells. */
	public static int getColIndex(Node cell) {
		int i = 0;
		for (Node s = cell.getPreviousSibling(); s != null; s = s.getPreviousSibling()) if (isCell(s)) i++;
		return i;
	}
	/** Column of the cell, counting the column spans of the cells before it. */
	public static int getColIndex(Node cell, Node table) {
		int i = 0;
		for (Node s = cell.getPreviousSibling(); s != null; s = s.getPreviousSibling()) if (isCell(s)) i += getColSpan(s);
		return i;
	}
	public static Node getCellAtIndex(int index, NodeList children) {
		int i = 0;
		for (int k = 0; k < children.getLength(); k++) {
			if (isCell(children.item(k)) && i++ == index) return children.item(k);
		}
		return null;
	}
	public static Node getCellAtIndex(int index, Node row, Node table) {
		for (Node n = row.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (isCell(n) && getColIndex(n, table) <= index && index < getColIndex(n, table) + getColSpan(n)) return n;
		}
		return null;
	}
	public static int getNumColumnsFromColumn(Node cell) {
		int n = 0;
		for (Node c = cell.getParentNode().getFirstChild(); c != null; c = c.getNextSibling()) if (isCell(c)) n += getColSpan(c);
		return n;
	}
	public static int getNumRowsFromRow(Node row) { return getRowsFromTable(row.getParentNode()).getLength(); }

	public static Element createTable(Document doc, Object prefix) { return create(doc, (String) prefix, "table"); }
	public static Element createRow(Document doc, String prefix) { return create(doc, prefix, "tr"); }
	public static Element createCell(Document doc, String prefix) { return create(doc, prefix, "td"); }
	private static Element create(Document doc, String prefix, String name) {
		return doc.createElementNS(FormModelUtil.getNamespaceUri(), prefix == null || prefix.length() == 0 ? name : prefix + ":" + name);
	}

	/** The page source on the clipboard, as nodes of the page's document; empty when there is none or it is no XML. */
	public static org.w3c.dom.DocumentFragment getXMLClipboard(Document doc) {
		org.w3c.dom.DocumentFragment f = doc.createDocumentFragment();
		org.eclipse.swt.dnd.Clipboard cb = new org.eclipse.swt.dnd.Clipboard(org.eclipse.swt.widgets.Display.getDefault());
		String text = (String) cb.getContents(org.eclipse.swt.dnd.TextTransfer.getInstance());
		cb.dispose();
		if (text == null) return f;
		try {
			javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			String root = "<r xmlns:xp=\"" + FormModelUtil.getNamespaceUri() + "\">"; //$NON-NLS-1$ //$NON-NLS-2$
			Document clip = dbf.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(root + text + "</r>"))); //$NON-NLS-1$
			for (Node n = clip.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) f.appendChild(doc.importNode(n, true));
		} catch (Exception e) {
			// text that is no XML pastes no table
		}
		return f;
	}

	/** The cells on the clipboard: its cells, and the cells of its rows. */
	public static NodeList getClipboardCells(org.w3c.dom.DocumentFragment f) {
		NodeListImpl l = new NodeListImpl();
		for (Node n = f.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (isCell(n)) l.add(n);
			for (Node c = isRow(n) ? n.getFirstChild() : null; c != null; c = c.getNextSibling()) if (isCell(c)) l.add(c);
		}
		return l;
	}
}

/*
 * Checks the page designer's table commands against the page DOM that a HostDesigner builds for
 * each test. Each test builds a fresh host and table. It runs commands with host.run, reverses
 * them with host.undo and host.stack().redo(), and then inspects the result directly: rows per
 * table, cells per row, row order, rowspan and colspan values, and whether the table is still
 * attached. Rows and cells are reached by index through HostDesigner.child and children, so
 * indexes count the table's own row elements and each row's cells.
 */
package com.ibm.designer.ide.xsp.components.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.swt.data.layouts.PropLayout;
import com.ibm.designer.ide.xsp.components.HostDesigner;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.junit.Test;
import org.w3c.dom.Element;

/** Context-menu table commands (insert and delete rows) edit the page DOM and undo and redo, one after the other. */
public class TableCommandsTest {

	/**
	 * A 2-by-3 table with two rows inserted relative to its second row: 2 + 2 = 4 rows, and the
	 * new row at index 1 has 3 cells, the table's width. The reference row moves from index 1 to
	 * index 3, so here both new rows end up before it.
	 */
	@Test
	public void insertRowAddsRowsOfTableWidthAndEachUndoRestoresInPlace() throws Exception {
		HostDesigner host = new HostDesigner();
		Element table = host.table(2, 3);
		List<Element> rows = HostDesigner.children(table, "tr");
		Element second = rows.get(1);

		// The fifth argument is the number of rows to add: 2 here, and 1 in the next call, which
		// takes 4 rows to 5.
		host.run(new InsertRowCommand("Insert row", table, null, second, 2, null));

		assertEquals(4, HostDesigner.children(table, "tr").size());
		assertEquals(3, HostDesigner.children(HostDesigner.child(table, 1), "td").size());
		assertEquals(second, HostDesigner.child(table, 3));

		host.run(new InsertRowCommand("Insert row", table, null, second, 1, null));
		assertEquals(5, HostDesigner.children(table, "tr").size());
		// Each undo reverses only the latest command (5 back to 4). The second undo must restore
		// the same list of row elements in their old order.
		host.undo();
		assertEquals(4, HostDesigner.children(table, "tr").size());
		host.undo();
		assertEquals(rows, HostDesigner.children(table, "tr"));
		// The table element itself is never replaced: the first table in the page's
		// HostDesigner.XP namespace is still the same object.
		assertSame(table, host.page().getElementsByTagNameNS(HostDesigner.XP, "table").item(0));
	}

	/** Insert Row Below twice on the first row, undo both, redo both: each redo puts back the rows it made, in place. */
	@Test
	public void redoRestoresTheRowsTheCommandMadeInPlace() throws Exception {
		HostDesigner host = new HostDesigner();
		Element table = host.table(2, 2);
		host.run(new InsertRowCommand("Insert row", table, null, HostDesigner.child(table, 1), 1, null));
		host.run(new InsertRowCommand("Insert row", table, null, HostDesigner.child(table, 1), 1, null));
		// A snapshot of the row elements after both single-row insertions: 2 + 1 + 1 = 4.
		List<Element> after = HostDesigner.children(table, "tr");

		host.undo();
		host.undo();
		// Redo goes through the stack directly. It must bring back the very rows the commands
		// made, because the result is compared with the snapshot taken before the undos.
		host.stack().redo();
		host.stack().redo();

		assertEquals(after, HostDesigner.children(table, "tr"));
		// The redone command can still be undone: 4 back to 3 rows.
		host.undo();
		assertEquals(3, HostDesigner.children(table, "tr").size());
	}

	/** A cell's alignment chosen in its panel after Insert Row Below stays when the insertion is undone and redone. */
	@Test
	public void undoAndRedoKeepAPanelEditMadeAfterTheCommand() throws Exception {
		HostDesigner host = new HostDesigner();
		Element table = host.table(3, 2);
		// The cell in row 0, column 1. The insertion is made relative to row 0, so the cell stays
		// in the table throughout.
		Element cell = HostDesigner.child(HostDesigner.child(table, 0), 1);
		GraphicalViewer canvas = host.canvas();
		host.run(new InsertRowCommand("Insert row", table, null, HostDesigner.child(table, 0), 1, null));
		// The cell's edit part comes from the canvas registry. Its property panel is opened, and
		// align is set through the panel's data node, after the insert command has run.
		DataNode panel = ((PropLayout) host.openPanel((EditPart) canvas.getEditPartRegistry().get(cell), canvas.getControl().getShell(), false)).getDataNode();
		panel.setValue((IAttribute) panel.getMember("align"), "right", null);

		// Undo and redo must move only the inserted row; the align value set later in the panel
		// stays on the cell in both states.
		host.undo();
		assertEquals(3, HostDesigner.children(table, "tr").size());
		assertEquals("right", cell.getAttribute("align"));
		host.stack().redo();
		assertEquals(4, HostDesigner.children(table, "tr").size());
		assertEquals("right", cell.getAttribute("align"));
	}

	/**
	 * The cell in row 0 spans 2 rows and so covers row 1. Inserting one row relative to row 1
	 * falls inside that span, so the new row gets 2 − 1 = 1 cell, and the span grows from 2 to 3.
	 */
	@Test
	public void insertRowWidensACellSpanningIntoTheNewRow() throws Exception {
		HostDesigner host = new HostDesigner();
		Element table = host.table(3, 2);
		Element spanning = HostDesigner.child(HostDesigner.child(table, 0), 0);
		spanning.setAttribute("rowspan", "2");

		host.run(new InsertRowCommand("Insert row", table, null, HostDesigner.child(table, 1), 1, null));

		assertEquals("2 cells minus the spanned one", 1, HostDesigner.children(HostDesigner.child(table, 1), "td").size());
		assertEquals("3", spanning.getAttribute("rowspan"));
	}

	/**
	 * On a 3-row table, a count of 1 deletes one row, leaving 2. A count of 5, more than the rows
	 * left, removes them all, and the empty table is taken out of its parent.
	 */
	@Test
	public void deleteRowRemovesRowsAndTheTableWhenEmpty() throws Exception {
		HostDesigner host = new HostDesigner();
		Element table = host.table(3, 1);
		host.run(new DeleteRowCommand("Delete row", table, null, 1, HostDesigner.child(table, 0)));
		assertEquals(2, HostDesigner.children(table, "tr").size());

		host.run(new DeleteRowCommand("Delete row", table, null, 5, HostDesigner.child(table, 0)));
		assertNull(table.getParentNode());
	}

	/** Delete Special on rows with no cell chosen, in a table with a cell spanning two rows, deletes nothing. */
	@Test
	public void deleteSpecialRowsWithNoSelectedRowLeavesASpanningTableAsItIs() throws Exception {
		HostDesigner host = new HostDesigner();
		Element table = host.table(2, 2);
		Element spanning = HostDesigner.child(HostDesigner.child(table, 0), 0);
		spanning.setAttribute("rowspan", "2");
		List<Element> rows = HostDesigner.children(table, "tr");

		// Called with 1, 1 and a null final argument. With no cell selected, every row and the
		// rowspan of 2 must stay as they were.
		host.run(new DeleteTableSpecialCommand("Delete special", table, null, 1, 1, null));

		assertEquals(rows, HostDesigner.children(table, "tr"));
		assertEquals("2", spanning.getAttribute("rowspan"));
	}

	/** Delete Column on a one-column table takes the cell out of every row, so the table goes. */
	@Test
	public void deleteColumnEmptiesEveryRow() throws Exception {
		HostDesigner host = new HostDesigner();
		Element table = host.table(3, 1);
		// Deleting the only column takes the cell out of each of the 3 rows. No row is left, and
		// as with Delete Row the table is detached from its parent.
		host.run(new DeleteColumnCommand("Delete column", table, null, 1, HostDesigner.child(HostDesigner.child(table, 0), 0)));

		assertEquals(0, HostDesigner.children(table, "tr").size());
		assertNull(table.getParentNode());
	}

	/** A cell spanning the last two rows merged with its neighbours keeps a row span of two. */
	@Test
	public void mergeWithACellSpanningToTheLastRowKeepsItsHeight() throws Exception {
		HostDesigner host = new HostDesigner();
		Element table = host.table(2, 2);
		Element spanning = HostDesigner.child(HostDesigner.child(table, 0), 0);
		spanning.setAttribute("rowspan", "2");
		// Removes row 1's first cell, the position the spanning cell covers. The grid is then: row
		// 0 holds the spanning cell and one more, and row 1 holds one cell.
		HostDesigner.child(table, 1).removeChild(HostDesigner.child(HostDesigner.child(table, 1), 0));
		GraphicalViewer canvas = host.canvas();
		// The selection is the three cells' edit parts from the canvas registry: the spanning
		// cell, its right neighbour and the cell below that neighbour.
		List<Object> selected = Arrays.asList(canvas.getEditPartRegistry().get(spanning),
				canvas.getEditPartRegistry().get(HostDesigner.child(HostDesigner.child(table, 0), 1)),
				canvas.getEditPartRegistry().get(HostDesigner.child(HostDesigner.child(table, 1), 0)));

		host.run(new MergeCellsCommand("Merge cells", table, null, selected));

		// Merging the 2-by-2 block into the spanning cell gives it colspan 2. Its rowspan stays 2
		// and is not added to.
		assertEquals("2", spanning.getAttribute("rowspan"));
		assertEquals("2", spanning.getAttribute("colspan"));
	}
}

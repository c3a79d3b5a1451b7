/*
 * Shows TablePerson rows in a JFace table viewer that has two fixed columns (picture and name)
 * followed by each added extension's columns, in the order the extensions were added. A column's
 * owner is found by adding up the column counts of the earlier extensions, so both the label
 * provider and mouse clicks can reach the owning extension and pass it the column position
 * relative to that extension. The row list itself is the viewer's input, so add and remove change
 * the list and refresh the viewer.
 */
package com.ibm.collaboration.realtime.people.internal.ui;

import com.ibm.collaboration.realtime.ui.tableextension.DynamicTableColumn;
import com.ibm.collaboration.realtime.ui.tableextension.DynamicTableExtension;
import com.ibm.collaboration.realtime.ui.tableextension.TableCellSelectionListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A table of people: a picture column, the name, and the columns of the extensions added to
 * it (their labels and cell listeners).
 */
public class PersonTable {
	/**
	 * Extension columns start at this index, after the picture and name columns.
	 */
	private static final int BASE_COLUMNS = 2;

	private final TableViewer _viewer;
	private final TableCursor _cursor;
	private final List<TablePerson> _rows = new ArrayList<TablePerson>();
	/**
	 * Order matters: each extension's columns start after all columns of the extensions before it
	 * in this list.
	 */
	private final List<DynamicTableExtension> _extensions = new ArrayList<DynamicTableExtension>();

	public PersonTable(Composite parent, int style) {
		_viewer = new TableViewer(parent, style | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER);
		Table table = _viewer.getTable();
		new TableColumn(table, SWT.LEFT).setWidth(38);
		new TableColumn(table, SWT.LEFT).setWidth(200);
		_viewer.setContentProvider(ArrayContentProvider.getInstance());
		_viewer.setLabelProvider(new Labels());
		// The list itself is the input, so later changes to it only need a refresh, not a new
		// input.
		_viewer.setInput(_rows);
		_cursor = new TableCursor(table, SWT.NONE);
		// The cursor is created hidden and is only handed out by getTableCursor.
		_cursor.setVisible(false);
		table.addListener(SWT.MouseDown, this::cellSelected);
	}

	/**
	 * On a mouse press, finds the row under the point; for each extension column whose cell holds
	 * the point, it passes the event to that extension's cell listeners. Clicks below the last
	 * row, or on the picture or name column, do nothing.
	 */
	private void cellSelected(Event event) {
		Table table = getTable();
		TableItem item = table.getItem(new Point(event.x, event.y));
		if (item == null) {
			return;
		}
		for (int col = BASE_COLUMNS; col < table.getColumnCount(); col++) {
			// A click can only fall in one cell's bounds, so normally one extension is notified.
			if (item.getBounds(col).contains(event.x, event.y)) {
				DynamicTableExtension ext = extensionOf(col);
				if (ext != null) {
					for (TableCellSelectionListener l : ext.getTableCellListeners()) {
						l.handleEvent(event);
					}
				}
			}
		}
	}

	/**
	 * Walks the extensions and adds up their column counts. With two extensions of 2 and 3
	 * columns, columns 2 to 3 belong to the first and 4 to 6 to the second; column 7, or a base
	 * column, gives null.
	 */
	private DynamicTableExtension extensionOf(int column) {
		int first = BASE_COLUMNS;
		for (DynamicTableExtension ext : _extensions) {
			if (column >= first && column < first + ext.getColumns().size()) {
				return ext;
			}
			first += ext.getColumns().size();
		}
		return null;
	}

	/** The table's index of the extension's column at the position. */
	public int getColumnIndex(DynamicTableExtension ext, int columnPosition) {
		// There is no check that ext was added; if it wasn't, the index lies past every extension
		// column.
		return firstColumnOf(ext) + columnPosition;
	}

	/**
	 * Returns the base columns plus the column counts of the extensions before ext, or of all
	 * extensions when ext is not in the list.
	 */
	private int firstColumnOf(DynamicTableExtension ext) {
		int first = BASE_COLUMNS;
		for (DynamicTableExtension e : _extensions) {
			if (e == ext) {
				break;
			}
			first += e.getColumns().size();
		}
		return first;
	}

	/** Adds the extension's columns after the table's own. */
	public void addExtension(DynamicTableExtension ext) {
		// The extension joins the list first, so a provider's getColumn can find its first column
		// as soon as setTable runs.
		_extensions.add(ext);
		if (ext.getLabelProvider() instanceof PersonGroupStatusProvider) {
			((PersonGroupStatusProvider) ext.getLabelProvider()).setTable(this, ext);
		}
		for (DynamicTableColumn c : ext.getColumns()) {
			// A column style of SWT.NONE becomes left alignment; a null label becomes an empty
			// header.
			TableColumn column = new TableColumn(getTable(), c.getStyle() == SWT.NONE ? SWT.LEFT : c.getStyle());
			// The column's id is kept on the widget under the key "id".
			column.setData("id", c.getId()); //$NON-NLS-1$
			column.setText(c.getLabel() == null ? "" : c.getLabel()); //$NON-NLS-1$
			column.setWidth(c.getWidth());
		}
		// The refresh gives existing rows their labels in the new columns.
		_viewer.refresh();
	}

	public Table getTable() {
		return _viewer.getTable();
	}

	public TableViewer getTableViewer() {
		return _viewer;
	}

	public TableCursor getTableCursor() {
		return _cursor;
	}

	public void add(TablePerson row) {
		_rows.add(row);
		_viewer.refresh();
	}

	public void remove(TablePerson row) {
		_rows.remove(row);
		_viewer.refresh();
	}

	public TablePerson[] getPersons() {
		// Returns a new array, so changing it does not change the rows.
		return _rows.toArray(new TablePerson[_rows.size()]);
	}

	public TablePerson[] getSelectedPersons() {
		List<TablePerson> selected = new ArrayList<TablePerson>();
		// Only selected items whose data is a TablePerson are returned.
		for (TableItem item : getTable().getSelection()) {
			if (item.getData() instanceof TablePerson) {
				selected.add((TablePerson) item.getData());
			}
		}
		return selected.toArray(new TablePerson[selected.size()]);
	}

	private class Labels extends LabelProvider implements ITableLabelProvider {
		/**
		 * The base columns have no extension, so they get no image from here.
		 */
		public Image getColumnImage(Object element, int column) {
			DynamicTableExtension ext = extensionOf(column);
			if (ext != null && ext.getLabelProvider() != null) {
				// Subtracts the extension's first column; for example, table column 5 of an
				// extension that starts at 4 is its position 1.
				return ext.getLabelProvider().getColumnImage(element, column - firstColumnOf(ext));
			}
			return null;
		}

		public String getColumnText(Object element, int column) {
			// The name column is read from the row itself. The cast expects every element to be a
			// TablePerson, which holds while _rows is the input.
			if (column == 1) {
				return ((TablePerson) element).getName();
			}
			DynamicTableExtension ext = extensionOf(column);
			if (ext != null && ext.getLabelProvider() != null) {
				return ext.getLabelProvider().getColumnText(element, column - firstColumnOf(ext));
			}
			return null;
		}
	}
}

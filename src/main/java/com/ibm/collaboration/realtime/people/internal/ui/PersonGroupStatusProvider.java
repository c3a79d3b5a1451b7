/*
 * Supplies the labels for the columns an extension adds to a PersonTable: the status image comes
 * from a TablePerson's person, and the text from a TablePerson's or a TableGroup's name.
 * PersonTable.addExtension calls setTable, which lets getColumn map the extension's column
 * positions to the table's real columns.
 */
package com.ibm.collaboration.realtime.people.internal.ui;

import com.ibm.collaboration.realtime.ui.tableextension.DynamicTableExtension;
import com.ibm.collaboration.realtime.ui.tableextension.TableLabelProvider;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The labels of the columns a table extension adds to a person table: a person's status image
 * and the name of a person or group. The table hands the provider itself and the extension
 * when the extension is added.
 */
public class PersonGroupStatusProvider extends TableLabelProvider {
	private PersonTable _table;
	private DynamicTableExtension _extension;

	/**
	 * PersonTable.addExtension calls this; until then getColumn returns null.
	 */
	void setTable(PersonTable table, DynamicTableExtension extension) {
		_table = table;
		_extension = extension;
	}

	protected PersonTable getTable() {
		return _table;
	}

	protected DynamicTableExtension getExtension() {
		return _extension;
	}

	/** The table column of the extension's column; null when there is none. */
	protected TableColumn getColumn(int columnPosition) {
		if (_table == null) {
			return null;
		}
		Table table = _table.getTable();
		// The position is relative to the extension; for example, position 0 of the first
		// extension added is table column 2, after the picture and name columns.
		int index = _table.getColumnIndex(_extension, columnPosition);
		// addExtension calls setTable before it creates the extension's columns, so the index may
		// not exist yet; in that case the result is null.
		return index >= 0 && index < table.getColumnCount() ? table.getColumn(index) : null;
	}

	public Image getColumnImage(Object element, int columnPosition) {
		// The column position is ignored, so every column of the extension shows the same status
		// image.
		return element instanceof TablePerson ? ((TablePerson) element).getPerson().getStatusImage() : null;
	}

	public String getColumnText(Object element, int columnPosition) {
		if (element instanceof TablePerson) {
			return ((TablePerson) element).getName();
		}
		// Any element other than a person or a group row gets no text.
		return element instanceof TableGroup ? ((TableGroup) element).getName() : null;
	}
}

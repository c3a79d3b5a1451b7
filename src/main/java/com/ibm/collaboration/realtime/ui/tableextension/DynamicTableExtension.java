/*
 * Collects what one extension adds to a table: columns in the order added, any number of cell
 * listeners, and a single label provider that stays null until set and is replaced by each later
 * set.
 */
package com.ibm.collaboration.realtime.ui.tableextension;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns added to a table of the client (a person table), with their labels and the
 * listeners of their cells.
 */
public class DynamicTableExtension {
	private final List<DynamicTableColumn> _columns = new ArrayList<DynamicTableColumn>();
	private final List<TableCellSelectionListener> _cellListeners = new ArrayList<TableCellSelectionListener>();
	private TableLabelProvider _labelProvider;

	public void addColumn(DynamicTableColumn column) {
		_columns.add(column);
	}

	/**
	 * Returns the live list, not a copy, so changes made through it change the extension;
	 * duplicates and nulls are kept as given.
	 */
	public List<DynamicTableColumn> getColumns() {
		return _columns;
	}

	public void setLabelProvider(TableLabelProvider provider) {
		_labelProvider = provider;
	}

	public TableLabelProvider getLabelProvider() {
		return _labelProvider;
	}

	public void addTableCellListener(TableCellSelectionListener listener) {
		_cellListeners.add(listener);
	}

	public List<TableCellSelectionListener> getTableCellListeners() {
		return _cellListeners;
	}
}

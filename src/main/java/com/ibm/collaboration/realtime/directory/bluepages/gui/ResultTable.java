package com.ibm.collaboration.realtime.directory.bluepages.gui;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Wraps an SWT table and its JFace viewer, building one column per column name and sorting rows by
 * re-creating table items when a header is clicked.
 */
public class ResultTable {
	private TableViewer resultTableViewer = null;
	private Table resultTable = null;
	private TableColumn[] resultColumns = null;
	private String[] columnNames = null;
	private String[] columnDisplayNames = null;
	private boolean autoResize = true;
	private boolean scrollHoriz = false;
	private Vector results = null;

	private static final Logger logger = Logger.getLogger(ResultTable.class
			.getPackage().getName());

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            Parent composite of result table
	 * @param columns
	 *            Displayed columns from list of columns for each result
	 */
	public ResultTable(Composite parent, String[] columns) {
		columnNames = columns;
		createTable(parent);
		createColumns();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            Parent composite of result table
	 * @param columns
	 *            Displayed columns from list of columns for each result
	 * @param columnDisplayNames
	 *            Display names for columns from list of columns for each result
	 */
	public ResultTable(Composite parent, String[] columns, String[] columnDisplayNames) {
		columnNames = columns;
		this.columnDisplayNames = columnDisplayNames;
		createTable(parent);
		createColumns();
	}

	/**
	 * Resize columns so that total width approximates table width.
	 */
	public void resizeColumns() {
		int total = 0;
		int[] widths = new int[resultColumns.length];

		int maxlen = 0;
		if (resultTable.getItemCount() > 0) {
			if (scrollHoriz) {
				GC gc = new GC(resultTable);
				gc.setFont(resultTable.getFont());
				for (int i = 0; i < resultColumns.length; i++) {
					maxlen = 0;
					// Compute max. width of all cell entries of column
					for (int j = 0; j < resultTable.getItemCount(); j++) {
						// Seven trailing spaces add padding so the widest cell does not touch the
						// next column; the width is in pixels of the table font, unlike the
						// character count used when not scrolling.
						maxlen = Math.max(
								maxlen,
								gc.stringExtent(
										resultTable.getItem(j).getText(i)
												+ "       ").x);
					}
					widths[i] = maxlen;
					total += maxlen;
				}
				// The GC holds a native resource and must be disposed here, after measuring and
				// before any early exit is added.
				gc.dispose();
				// Change column widths
				for (int i = 0; i < widths.length; i++) {
					resultColumns[i].setWidth(widths[i]);
				}
			} else {
				for (int i = 0; i < resultColumns.length; i++) {
					maxlen = 0;
					// Compute max. width of all cell entries of column
					for (int j = 0; j < resultTable.getItemCount(); j++) {
						// Stops without resizing any column when an item slot is null, leaving
						// every column at its previous width.
						if (resultTable.getItems()[j] == null)
							return;
						maxlen = Math.max(maxlen, resultTable.getItem(j)
								.getText(i).length());
					}
					widths[i] = maxlen;
					total += maxlen;
				}
				// Change column widths
				for (int i = 0; i < widths.length; i++) {
					// Width share is proportional to character count; with cell lengths 10, 30 and
					// 60 (total 100) on a 400 pixel table, the columns get 40, 120 and 240 pixels,
					// and Math.ceil can make the sum slightly exceed the table width.
					double fraction = (double) widths[i] / (double) total;
					resultColumns[i].setWidth((int) Math.ceil(fraction
							* resultTable.getBounds().width));
				}
			}
		} else {
			if (scrollHoriz) {
				GC gc = new GC(resultTable);
				gc.setFont(resultTable.getFont());
				for (int i = 0; i < resultColumns.length; i++) {
					widths[i] = gc.stringExtent(
							resultColumns[i].getText() + "       ").x;
					total += widths[i];
				}
				gc.dispose();
				// Change column widths
				for (int i = 0; i < widths.length; i++) {
					resultColumns[i].setWidth(widths[i]);
				}
			} else {
				for (int i = 0; i < resultColumns.length; i++) {
					widths[i] = resultColumns[i].getText().length();
					total += widths[i];
				}
				// Change column widths
				for (int i = 0; i < widths.length; i++) {
					// Headers stand in for cell text when the table is empty; if every header text
					// is empty, total is zero and the fraction becomes NaN.
					double fraction = (double) widths[i] / (double) total;
					resultColumns[i].setWidth((int) Math.ceil(fraction
							* resultTable.getBounds().width));
				}
			}
		}
	}

	/**
	 * Set autoResize columns properties. If true then each column is resized to
	 * the width of its maximum entry.
	 * 
	 * @param resize
	 *            Resize columns on or off
	 */
	public void setAutoResizeColumns(boolean resize) {
		autoResize = resize;
		if (autoResize) {
			resizeColumns();
		}
	}

	/**
	 * @return If true then columns are auto resized.
	 */
	public boolean getAutoResizeColumns() {
		return autoResize;
	}

	/**
	 * Set if table is horizontally scrollable or not. If true then column width
	 * is based on the text extent of each cell and horizontal scrollbar is
	 * shown if necessary. If false column width is based on the percentage
	 * width of the table that the text assumes.
	 * 
	 * @param scroll
	 *            <code>true</code> if scrolling should be enabled,
	 *            <code>false</code> otherwise
	 */
	public void setHorizontalScrollable(boolean scroll) {
		scrollHoriz = scroll;
	}

	/**
	 * Get the names of all columns.
	 * 
	 * @return List of column names
	 */
	public String[] getColumnNames() {
		return columnNames;
	}

	/**
	 * Get the display names of all columns.
	 * 
	 * @return List of column names
	 */
	public String[] getColumnDisplayNames() {
		return columnDisplayNames;
	}

	/**
	 * Get the result table object.
	 * 
	 * @return Table object
	 */
	public Table getTable() {
		return resultTable;
	}

	/**
	 * Get the result table column objects.
	 * 
	 * @return TableColumn objects
	 */
	public TableColumn[] getTableColumns() {
		return resultColumns;
	}

	/**
	 * Show table column headers.
	 */
	public void setColumnHeadersVisible(boolean visible) {
		resultTable.setHeaderVisible(visible);
	}

	/**
	 * Create result table.
	 * 
	 * @param parent
	 *            Parent composite of result table
	 */
	private void createTable(Composite parent) {
		// The style is a combined bit mask of SWT flags passed as a single number.
		resultTable = new Table(parent, 1378306);
		resultTable.setHeaderVisible(true);
		resultTableViewer = new TableViewer(resultTable);
	}

	/**
	 * Set result table layout.
	 */
	public void setTableLayout(Object layoutData) {
		resultTable.setLayoutData(layoutData);
	}

	/**
	 * Add table mouse listener for search result actions.
	 * 
	 * @param listener
	 *            Listener
	 */
	public void addMouseListener(MouseListener listener) {
		resultTable.addMouseListener(listener);
	}

	/**
	 * Add table selection listener.
	 * 
	 * @param listener
	 *            Listener
	 */
	public void addSelectionListener(SelectionListener listener) {
		resultTable.addSelectionListener(listener);
	}

	/**
	 * Add table viewer selection changed listener.
	 * 
	 * @param listener
	 *            Listener
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		if (resultTableViewer != null) {
			resultTableViewer.addSelectionChangedListener(listener);
		}
	}

	/**
	 * Add table viewer double click listener.
	 * 
	 * @param listener
	 *            Listener
	 */
	public void addDoubleClickListener(IDoubleClickListener listener) {
		if (resultTableViewer != null) {
			resultTableViewer.addDoubleClickListener(listener);
		}
	}

	/**
	 * Set label provider for table viewer.
	 */
	public void setLabelProvider(IBaseLabelProvider provider) {
		if (resultTableViewer != null) {
			resultTableViewer.setLabelProvider(provider);
		}
	}

	/**
	 * Set content provider for table viewer.
	 */
	public void setContentProvider(IContentProvider provider) {
		if (resultTableViewer != null) {
			resultTableViewer.setContentProvider(provider);
		}
	}

	/**
	 * @return TableViewer
	 */
	public TableViewer getViewer() {
		return resultTableViewer;
	}

	/**
	 * Get first selected result.
	 * 
	 * @return Selection
	 */
	public IStructuredSelection getSelection() {
		if (resultTableViewer != null) {
			return (IStructuredSelection) resultTableViewer.getSelection();
		} else {
			return null;
		}
	}

	/**
	 * Get selection count.
	 */
	public int getSelectionCount() {
		if (this.getSelection() != null) {
			return this.getSelection().size();
		} else {
			return 0;
		}
	}

	/**
	 * Create columns.
	 * 
	 * @param columns
	 *            Columns
	 */
	protected void createColumns(String[] columns) {
		columnNames = columns;
		createColumns();
	}

	/**
	 * Create columns for result table.
	 */
	protected void createColumns() {
		// Remove all columns first
		if (resultColumns != null) {
			// Old columns are disposed from last to first so earlier indexes stay valid while the
			// table shrinks.
			for (int i = (resultColumns.length - 1); i >= 0; i--) {
				resultColumns[i].dispose();
				resultColumns[i] = null;
			}
		}

		// Create columns
		resultColumns = new TableColumn[columnNames.length];
		for (int i = 0; i < resultColumns.length; i++) {
			resultColumns[i] = new TableColumn(this.resultTable, SWT.NONE, i);
			if (columnDisplayNames != null) {
				// Display names are indexed by the column names' positions, so the display-name
				// array must be at least as long as the column-name array.
				resultColumns[i].setText(getColumnDisplayNames()[i]);
			} else {
				resultColumns[i].setText(getColumnNames()[i]);
			}
			resultColumns[i].setImage(null);
			// The index is stored as a string because the header listener reads it back with
			// Integer.parseInt to find which column was clicked.
			resultColumns[i].setData("index", "" + i);
			resultColumns[i].setWidth(100);
			resultColumns[i].addSelectionListener(new SelectionAdapter() {
				/**
				 * Sort column when its header is selected.
				 */
				public void widgetSelected(SelectionEvent event) {
					if (resultTable.getItemCount() > 0) {
						int columnNo = Integer
								.parseInt((String) ((TableColumn) event
										.getSource()).getData("index"));

						for (int i = 0; i < getColumnNames().length; i++) {
							if (i != columnNo) {
								resultColumns[i].setImage(null);
							}
						}

						// Let user swap between sort ascending and sort
						// descending
						Object sortDirection = resultColumns[columnNo].getData("sorted");
						if (sortDirection != null) {
							// A column last sorted descending flips to ascending; an unsorted or
							// ascending column sorts descending next, except that a first click
							// sorts ascending.
							if (((String) sortDirection).compareTo("descending") == 0) {
								sort(columnNo, true);
							} else {
								sort(columnNo, false);
							}
						} else {
							sort(columnNo, true);
						}
					}
				}
			});
		}

		// Add a listener which redistributes column widths when table is
		// resized
		if (autoResize) {
			resizeColumns();
			// The listener removes itself on the first resize, so columns are redistributed only
			// once after creation; each call to createColumns adds another one-shot listener.
			resultTable.addControlListener(new ControlAdapter() {
				public void controlResized(ControlEvent e) {
					resultTable.removeControlListener(this);
					if (autoResize) {
						resizeColumns();
					}
				}
			});
		}
	}

	/**
	 * Sort the specified 'i'th column in ascending or descending order.
	 * 
	 * @param column
	 *            Column number to sort
	 * @param ascending
	 *            Sort request in ascending or descending order
	 */
	public void sort(int column, boolean ascending) {
		resultColumns[column].setData("sorted",
				(ascending ? "ascending" : "descending"));
		TableItem[] items = resultTable.getItems();
		if (items.length > 0) {
			// The records table is never used by the sort.
			Hashtable records = new Hashtable();
			List sortableList = Collections.synchronizedList(new ArrayList());
			List addList = Collections.synchronizedList(new ArrayList());
			int low;
			int first, last;
			int j, k;
			// rudimentary alpha order sort
			Collator collator = Collator.getInstance(Locale.getDefault());
			for (low = 0; low < items.length; low++) {
				// Builds a sorted list by insertion: binarySearch gives -(insertion point)-1 when
				// the key is absent, and equal keys go just after the match. addList keeps the
				// items in the same positions as their keys.
				j = Collections.binarySearch(sortableList, items[low].getText(
						column).trim(), collator);
				if (j < 0) {
					sortableList.add(-j - 1, items[low].getText(column).trim());
					addList.add(-j - 1, items[low]);
				} else {
					sortableList.add(j + 1, items[low].getText(column).trim());
					addList.add(j + 1, items[low]);
				}
			}
			first = 0;
			last = sortableList.size();
			if (!ascending) {
				// sort descending
				first = addList.size() - 1;
				last = -1;
			}
			j = first;
			k = 0;
			while (j != last) {
				TableItem tableItem = (TableItem) addList.get(j);
				if (tableItem != null) {
					// Each item is re-created at position k before the old one is disposed, so
					// after n steps the first n rows are in sorted order and the originals follow
					// them.
					TableItem newTableItem = new TableItem(resultTable,
							SWT.NONE, k);
					// Only column 0's image is copied; images in other columns are lost by the
					// re-creation.
					if (tableItem.getImage(0) == null) {
						newTableItem.setImage(0, null);
					} else {
						newTableItem.setImage(0, tableItem.getImage(0));
					}
					for (int state = 0; state < resultColumns.length; state++) {
						newTableItem.setText(state, tableItem.getText(state));
					}
					// Copying the data keeps the row's model object, which the viewer uses to map
					// rows to elements.
					newTableItem.setData(tableItem.getData());
					tableItem.dispose();
				}
				if (ascending) {
					j++;
				} else {
					j--;
				}
				k++;
			}
		}
	}

	/**
	 * Start new row in result table.
	 * 
	 * @param row
	 *            Row
	 */
	public void setRow(String[] row) {
		// Sends the row to the content provider as new input with null as the old input; this
		// throws if no content provider has been set.
		resultTableViewer.getContentProvider().inputChanged(resultTableViewer,
				null, row);
		if (autoResize) {
			resizeColumns();
		}
	}

	/**
	 * Set result table data.
	 * 
	 * @param results
	 *            Result table data
	 * @param sort
	 *            Sort data in ascending order by default (second column if
	 *            there are more than two columns, first column otherwise).
	 */
	public void setResults(Vector results, boolean sort) {
		this.results = results;
		// A failing setInput is only logged at FINE, and the method goes on to sort and resize
		// whatever rows exist.
		try {
			resultTableViewer.setInput(this.results);
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, e.getMessage(), e);
			}
		}

		// Sorting is skipped for zero or one row, since the order cannot change.
		if (sort && resultTable.getItemCount() > 1) {
			if (resultColumns.length > 2) {
				// Sort by second column in ascending order
				sort(1, true);
			} else {
				sort(0, true);
			}
		}
		resultTable.setFocus();

		if (autoResize) {
			resizeColumns();
		}
	}
}

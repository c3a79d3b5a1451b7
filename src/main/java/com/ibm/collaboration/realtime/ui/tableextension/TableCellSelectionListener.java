package com.ibm.collaboration.realtime.ui.tableextension;

import org.eclipse.swt.widgets.Listener;

/**
 * Told when a cell of a table extension's column is selected.
 */
public interface TableCellSelectionListener extends Listener {
}

package com.ibm.collaboration.realtime.ui.tableextension;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * The labels of a table extension's columns; the column index counts the extension's columns
 * only.
 */
public abstract class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
}

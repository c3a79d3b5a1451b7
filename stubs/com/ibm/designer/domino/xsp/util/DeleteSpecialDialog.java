// Stand-in for the page designer's "delete special" dialog: delete rows (1) or columns (2), and how many,
// starting from the selected counts.
package com.ibm.designer.domino.xsp.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

public class DeleteSpecialDialog extends org.eclipse.jface.dialogs.Dialog {
	private final String title;
	private final int columns;
	private final int rows;
	private Button rowsButton;
	private Spinner count;
	private int value;
	private int rowOrCol;

	public DeleteSpecialDialog(Shell shell, String title, org.w3c.dom.Node topLeft, int columns, int rows) {
		super(shell);
		this.title = title;
		this.columns = columns;
		this.rows = rows;
		value = Math.max(1, rows);
		rowOrCol = 1;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	protected Control createDialogArea(Composite parent) {
		Composite c = (Composite) super.createDialogArea(parent);
		c.setLayout(new GridLayout(2, false));
		rowsButton = new Button(c, SWT.RADIO);
		rowsButton.setText("Rows"); //$NON-NLS-1$
		rowsButton.setSelection(true);
		Button cols = new Button(c, SWT.RADIO);
		cols.setText("Columns"); //$NON-NLS-1$
		count = new Spinner(c, SWT.BORDER);
		count.setMinimum(1);
		count.setSelection(value);
		cols.addListener(SWT.Selection, e -> count.setSelection(Math.max(1, columns)));
		rowsButton.addListener(SWT.Selection, e -> count.setSelection(Math.max(1, rows)));
		return c;
	}

	protected void okPressed() {
		value = count.getSelection();
		rowOrCol = rowsButton.getSelection() ? 1 : 2;
		super.okPressed();
	}

	/** How many rows or columns to delete. */
	public int getValue() {
		return value;
	}

	/** 1 for rows, 2 for columns. */
	public int getRowOrCol() {
		return rowOrCol;
	}
}

// Stand-in for the panel toolkit's dialog bases: a dialog of one grid of columns, which knows whether its fields were
// edited.
package com.ibm.commons.swt.data.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;

public class SimpleDialog extends LWPDCommonDialog {
	private static final int INDENT = 20;

	public SimpleDialog(Shell shell) {
		super(shell);
	}

	protected int getNumberOfChildCols() {
		return 1;
	}

	@Override
	protected Layout createContainerLayout() {
		return new GridLayout(getNumberOfChildCols(), false);
	}

	/** A field over the whole row. */
	public GridData createHSpanGD() {
		return new GridData(SWT.FILL, SWT.CENTER, true, false, getNumberOfChildCols(), 1);
	}

	public GridData createIndentGD() {
		GridData gd = createHSpanGD();
		gd.horizontalIndent = INDENT;
		return gd;
	}

	public GridData createListGD() {
		return new GridData(SWT.FILL, SWT.FILL, true, true, getNumberOfChildCols(), 1);
	}

	public void setDirty() {
		setDirty(true);
	}

	/** Holds OK back, showing no error. */
	public void disableOk() {
		if (getButton(IDialogConstants.OK_ID) != null) getButton(IDialogConstants.OK_ID).setEnabled(false);
	}
}

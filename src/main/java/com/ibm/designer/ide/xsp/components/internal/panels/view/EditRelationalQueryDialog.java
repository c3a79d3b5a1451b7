/*
 * Dialog frame for editing a relational query: its client area is left empty, and its dialog
 * operation does no work and returns false.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class EditRelationalQueryDialog extends LWPDCommonDialog {

	public EditRelationalQueryDialog(Shell parent) {
		super(parent);
	}

	@Override
	protected boolean performDialogOperation(IProgressMonitor pm) {
		return false;
	}

	@Override
	protected void fillClientArea(Composite client) {
	}

}

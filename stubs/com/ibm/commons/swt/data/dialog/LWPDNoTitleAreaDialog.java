// Stand-in for the panel toolkit's dialog bases: the dialog base for dialogs that show no message in a title area.
package com.ibm.commons.swt.data.dialog;

import org.eclipse.swt.widgets.Shell;

public class LWPDNoTitleAreaDialog extends LWPDCommonDialog {
	public LWPDNoTitleAreaDialog(Shell shell) {
		super(shell);
	}
}

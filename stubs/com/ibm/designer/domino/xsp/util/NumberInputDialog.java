// Stand-in for the page designer's page tools: NumberInputDialog, a titled dialog asking for a number (1 up to a
// maximum, when given one), with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.util;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class NumberInputDialog extends org.eclipse.jface.dialogs.Dialog {
	private final String title;
	private final String label;
	private final int max;
	private Spinner spinner;
	private int value = 1;

	public NumberInputDialog(Shell shell, String title, String label, int max) {
		super(shell);
		this.title = title;
		this.label = label;
		this.max = max;
	}

	public NumberInputDialog(Shell shell, String title, String label) {
		this(shell, title, label, Integer.MAX_VALUE);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		((org.eclipse.swt.layout.GridLayout) area.getLayout()).numColumns = 2;
		new org.eclipse.swt.widgets.Label(area, org.eclipse.swt.SWT.NONE).setText(label);
		spinner = new Spinner(area, org.eclipse.swt.SWT.NONE);
		spinner.setMinimum(1);
		spinner.setMaximum(max);
		spinner.setSelection(value);
		return area;
	}

	protected void okPressed() {
		value = spinner.getValue();
		super.okPressed();
	}

	/** The number given, once OK is pressed. */
	public int getValue() {return value;}
}

// Stand-in for the page designer's page tools: Spinner, the platform's spinner read as a number, with only the
// members the components plug-in calls.
package com.ibm.designer.domino.xsp.util;

public class Spinner extends org.eclipse.swt.widgets.Spinner {
	public Spinner(org.eclipse.swt.widgets.Composite parent, int style) {super(parent, style | org.eclipse.swt.SWT.BORDER);}
	protected void checkSubclass() {}
	/** The number the spinner holds. */
	public int getValue() {return getSelection();}
}

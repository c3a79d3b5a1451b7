// Stand-in for the page designer's page tools: Spinner, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.util;

public class Spinner extends org.eclipse.swt.widgets.Composite {
	public Spinner(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public Spinner() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public java.lang.Object setMinimum(int a0) {return null;}
	public java.lang.Object setMaximum(int a0) {return null;}
	public java.lang.Object setSelection(int a0) {return null;}
	public int getValue() {return 0;}
}

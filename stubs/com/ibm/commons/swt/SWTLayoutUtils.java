// Stand-in for the panel toolkit's SWT helpers: SWTLayoutUtils, with only the members the components plug-in calls.
package com.ibm.commons.swt;

public class SWTLayoutUtils {
	public static org.eclipse.swt.layout.GridData createGDFill() {return null;}
	public static org.eclipse.swt.layout.GridData createGDFillHorizontal() {return null;}
	public static org.eclipse.swt.layout.GridData createGDControlIndent() {return null;}
	public static org.eclipse.swt.layout.GridData createGDFillHorizontalNoGrab() {return null;}
	public static org.eclipse.swt.layout.GridLayout createLayoutNoMarginDefaultSpacing(int a0) {return null;}
	public static org.eclipse.swt.layout.GridLayout createLayoutNoMarginNoSpacing(int a0) {return null;}
	public static org.eclipse.swt.layout.GridLayout createLayoutDefaultSpacing(int a0) {return null;}
	public static org.eclipse.swt.layout.GridData createGDFillNoGrab() {return null;}
	public static java.lang.Object alignControlsWithIndent(java.util.List<org.eclipse.swt.widgets.Control> a0) {return null;}
}

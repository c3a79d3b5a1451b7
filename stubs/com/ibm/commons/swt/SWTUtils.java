// Stand-in for the panel toolkit's SWT helpers: SWTUtils, with only the members the components plug-in calls.
package com.ibm.commons.swt;

public class SWTUtils {
	public static java.lang.Object setEnabled(org.eclipse.swt.widgets.Control a0, boolean a1) {return null;}
	public static java.lang.Object setBackgroundColor(org.eclipse.swt.widgets.Composite a0, org.eclipse.swt.graphics.Color a1, boolean a2) {return null;}
	public static java.lang.Object setBackgroundColor(org.eclipse.swt.widgets.Composite a0, org.eclipse.swt.graphics.Color a1) {return null;}
	public static java.lang.Object setEnabled(org.eclipse.swt.widgets.Composite a0, boolean a1) {return null;}
	public static java.lang.Object setEnabled(com.ibm.commons.swt.data.layouts.PropLayout2 a0, boolean a1) {return null;}
	public static java.lang.Object setBackgroundColor(org.eclipse.swt.widgets.Canvas a0) {return null;}
	public static java.lang.Object setBackgroundColor(com.ibm.commons.swt.data.controls.DCPanel a0) {return null;}
	public static java.lang.Object setBackgroundColor(org.eclipse.swt.widgets.Composite a0) {return null;}
	public static java.lang.Object isInDialog(org.eclipse.swt.widgets.Composite a0) {return null;}
	public static java.lang.Object getBackgroundColor(org.eclipse.swt.widgets.Composite a0) {return null;}
	public static java.lang.Object getBackgroundColor(org.eclipse.swt.widgets.Group a0) {return null;}
	public static java.lang.Object setEnabled(com.ibm.commons.swt.data.controls.DCCompositeText a0, boolean a1) {return null;}
	public static java.lang.Object setBackgroundColor(org.eclipse.swt.widgets.Group a0) {return null;}
	public static java.lang.Object setEnabled(org.eclipse.swt.widgets.List a0, boolean a1) {return null;}
}

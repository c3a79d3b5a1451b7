// Stand-in for the panel toolkit's dialog bases: LWPDCommonDialog, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.dialog;

public class LWPDCommonDialog extends org.eclipse.jface.dialogs.TitleAreaDialog {
	public static java.lang.Object useEclipseDialog;
	public LWPDCommonDialog() {super((org.eclipse.swt.widgets.Shell)null);}
	public LWPDCommonDialog(org.eclipse.swt.widgets.Shell a0) {super(a0);}
	public java.lang.Object invalidateDialog(java.lang.Object a0) {return null;}
	protected void validateDialog() {}
	public java.lang.Object setDirty(boolean a0) {return null;}
	protected org.eclipse.swt.widgets.Layout createContainerLayout() {return null;}
	public java.lang.Object createDCText(java.lang.String a0, org.eclipse.swt.layout.GridData a1) {return null;}
	public java.lang.Object createDCRadioButton(java.lang.String a0, java.lang.String a1, java.lang.String a2, org.eclipse.swt.layout.GridData a3) {return null;}
	public java.lang.Object createMultiLineText(java.lang.String a0, org.eclipse.swt.layout.GridData a1, int a2) {return null;}
	protected java.lang.String getDialogTitle() {return null;}
	protected void fillClientArea(org.eclipse.swt.widgets.Composite a0) {}
	protected boolean needsProgressMonitor() {return false;}
	protected boolean performDialogOperation(org.eclipse.core.runtime.IProgressMonitor a0) {return false;}
	protected boolean useScrollableContents() {return false;}
}

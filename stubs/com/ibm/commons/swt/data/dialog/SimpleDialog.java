// Stand-in for the panel toolkit's dialog bases: SimpleDialog, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.dialog;

public class SimpleDialog extends org.eclipse.jface.dialogs.TitleAreaDialog {
	public SimpleDialog() {super((org.eclipse.swt.widgets.Shell)null);}
	public SimpleDialog(org.eclipse.swt.widgets.Shell a0) {super(a0);}
	public org.eclipse.swt.layout.GridData createHSpanGD() {return null;}
	public org.eclipse.swt.layout.GridData createIndentGD() {return null;}
	public java.lang.Object setDirty(boolean a0) {return null;}
	public java.lang.Object disableOk() {return null;}
	public java.lang.Object invalidateDialog(java.lang.String a0) {return null;}
	public org.eclipse.swt.layout.GridData createListGD() {return null;}
	public java.lang.Object isDirty() {return null;}
	protected org.eclipse.swt.widgets.Layout createContainerLayout() {return null;}
	protected void validateDialog() {}
	public java.lang.Object isValid(java.lang.String a0, com.ibm.commons.iloader.node.validators.support.Messages a1) {return null;}
	public java.lang.Object getAdapter(java.lang.Class a0) {return null;}
	protected int getNumberOfChildCols() {return 0;}
	protected void fillClientArea(org.eclipse.swt.widgets.Composite a0) {}
	protected boolean performDialogOperation(org.eclipse.core.runtime.IProgressMonitor a0) {return false;}
	protected java.lang.String getDialogTitle() {return null;}
	public java.lang.Object setDirty() {return null;}
}

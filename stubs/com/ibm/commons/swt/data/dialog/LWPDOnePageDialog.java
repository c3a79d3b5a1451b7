// Stand-in for the panel toolkit's dialog bases: LWPDOnePageDialog, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.dialog;

public class LWPDOnePageDialog extends org.eclipse.jface.wizard.WizardDialog {
	public static java.lang.Object IMPORT_WIZARD;
	public LWPDOnePageDialog(java.lang.String a0, org.eclipse.jface.viewers.StructuredSelection a1, org.eclipse.swt.widgets.Shell a2) {super(a2, null);}
	public LWPDOnePageDialog() {super(null, null);}
	public LWPDOnePageDialog(java.lang.String a0, org.eclipse.jface.viewers.StructuredSelection a1, org.eclipse.swt.widgets.Shell a2, java.lang.Object a3) {super(a2, null);}
	/** The wizard the dialog shows. */
	public org.eclipse.jface.wizard.IWizard getWizard() {return super.getWizard();}
}

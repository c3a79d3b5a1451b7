// Stand-in for the page designer's common dialogs and controls: AbstractNewDesignElementWizardPage, with only the members the components plug-in calls.
package com.ibm.designer.domino.ui.dialog;

public class AbstractNewDesignElementWizardPage extends org.eclipse.jface.wizard.WizardPage {
	public AbstractNewDesignElementWizardPage() {super("");}
	public void createControl(org.eclipse.swt.widgets.Composite a0) {}
	/** The composite a wizard page of a new design element holds its own fields in. */
	public static class NewDesignElementCustomComposite extends org.eclipse.swt.widgets.Composite {
		public NewDesignElementCustomComposite(org.eclipse.swt.widgets.Composite parent, int style) {super(parent, style);}
	}
}

// Stand-in for the page designer's common dialogs and controls: AbstractNewDesignElementWizardPage, with only the members the components plug-in calls.
package com.ibm.designer.domino.ui.dialog;

public class AbstractNewDesignElementWizardPage extends org.eclipse.jface.wizard.WizardPage {
	public AbstractNewDesignElementWizardPage() {super("");}
	public void createControl(org.eclipse.swt.widgets.Composite a0) {}
	public static class NewDesignElementCustomComposite {
	}
}

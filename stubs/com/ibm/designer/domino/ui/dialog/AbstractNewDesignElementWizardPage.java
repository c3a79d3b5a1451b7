// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.ui.dialog;

public class AbstractNewDesignElementWizardPage extends org.eclipse.jface.wizard.WizardPage {
	public AbstractNewDesignElementWizardPage() {super("");}
	public void createControl(org.eclipse.swt.widgets.Composite a0) {}
	public static class NewDesignElementCustomComposite {
	}
}

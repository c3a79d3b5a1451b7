// Stand-in for the page designer's common dialogs and controls: AbstractNewDesignElementWizard, with only the members the components plug-in calls.
package com.ibm.designer.domino.ui.dialog;

public class AbstractNewDesignElementWizard extends org.eclipse.jface.wizard.Wizard {
	public AbstractNewDesignElementWizard() {}
	public java.lang.Object setShowOpenEditorCheckbox(boolean a0) {return null;}
	public boolean performFinish() {return true;}
}

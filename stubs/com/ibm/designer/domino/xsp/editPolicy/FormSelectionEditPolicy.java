// Stand-in for the page designer's canvas edit policies: FormSelectionEditPolicy, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.editPolicy;

public class FormSelectionEditPolicy extends org.eclipse.gef.editpolicies.ResizableEditPolicy {
	public FormSelectionEditPolicy() {}
}

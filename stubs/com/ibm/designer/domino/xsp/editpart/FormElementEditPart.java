// Stand-in for the page designer's canvas edit parts: FormElementEditPart, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.editpart;

public class FormElementEditPart extends com.ibm.etools.xve.editpart.ElementEditPart {
	public FormElementEditPart() {}
}

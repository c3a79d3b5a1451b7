// Stand-in for the page designer's canvas edit parts: UnknownCallbackEditPart, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.editpart;

public class UnknownCallbackEditPart extends com.ibm.designer.domino.xsp.editpart.FormElementEditPart {
	public UnknownCallbackEditPart() {}
}

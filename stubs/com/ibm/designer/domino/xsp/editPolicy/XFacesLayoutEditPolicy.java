// Stand-in for the page designer's canvas edit policies: XFacesLayoutEditPolicy, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.editPolicy;

public class XFacesLayoutEditPolicy extends org.eclipse.gef.editpolicies.FlowLayoutEditPolicy {
	public XFacesLayoutEditPolicy() {}
	/**
	 * Null means no command in GEF, so this stub refuses every move, add and create, unlike the
	 * designer's.
	 */
	protected org.eclipse.gef.commands.Command createMoveChildCommand(org.eclipse.gef.EditPart a0, org.eclipse.gef.EditPart a1) {return null;}
	protected org.eclipse.gef.commands.Command createAddCommand(org.eclipse.gef.EditPart a0, org.eclipse.gef.EditPart a1) {return null;}
	protected org.eclipse.gef.commands.Command getCreateCommand(org.eclipse.gef.requests.CreateRequest a0) {return null;}
	protected org.eclipse.gef.EditPolicy createChildEditPolicy(org.eclipse.gef.EditPart a0) {return null;}
	protected boolean isHorizontal() {return false;}
}

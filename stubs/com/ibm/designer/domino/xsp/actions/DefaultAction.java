// Stand-in for the page designer's page tools: DefaultAction, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.actions;

public class DefaultAction extends org.eclipse.jface.action.Action {
	public DefaultAction() {super();}
	public DefaultAction(java.lang.String a0) {super(a0);}
	public java.lang.Object setDesignerProject(com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a0) {return null;}
	public com.ibm.xsp.registry.FacesRegistry getFacesRegistry() {return null;}
}

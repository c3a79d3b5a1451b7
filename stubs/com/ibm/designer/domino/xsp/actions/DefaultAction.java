// Stand-in for the page designer's base action of a context menu or toolbar: it knows the design project of the page.
package com.ibm.designer.domino.xsp.actions;

import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.xsp.registry.FacesRegistry;

public class DefaultAction extends org.eclipse.jface.action.Action {
	private DesignerProject project;

	public DefaultAction() {super();}
	public DefaultAction(String text) {super(text);}

	public void setDesignerProject(DesignerProject project) {
		this.project = project;
	}

	public FacesRegistry getFacesRegistry() {
		return project == null ? null : project.getFacesRegistry();
	}
}

// Stand-in for the page designer's design project (the application being designed): DesignerProject, with only the
// members the components plug-in calls.
package com.ibm.designer.domino.ide.resources.extensions;

public interface DesignerProject {
	String getDatabaseName();
	String getServerName();
	com.ibm.xsp.registry.FacesRegistry getFacesRegistry();
	org.eclipse.core.resources.IProject getProject();
}

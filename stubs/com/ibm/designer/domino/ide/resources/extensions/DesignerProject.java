// Stand-in for the page designer's design project (application, design elements): DesignerProject, with only the members the components plug-in calls.
package com.ibm.designer.domino.ide.resources.extensions;

public class DesignerProject {
	public java.lang.String getDatabaseName() {return null;}
	public java.util.List getServerName() {return null;}
	public com.ibm.xsp.registry.FacesRegistry getFacesRegistry() {return null;}
}
